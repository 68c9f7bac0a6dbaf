/*
 * Identifies the images a layer node draws from: a full-size image and a thumbnail, each an
 * AssetId with its Material. The constructors reject nulls and compute the hash once, and equals
 * compares it before the fields, so ids work as set keys, as in AssetBundle.collectSourceImages.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.Material;

import java.util.Objects;

public final class SourceImageId {
    public final AssetId fullImage;
    public final AssetId thumbImage;
    public final Material fullMaterial;
    public final Material thumbMaterial;
    /**
     * Computed once in the constructor from all four fields, which are final.
     */
    private final int hash;

    public SourceImageId(AssetId fullImage, Material fullMaterial, AssetId thumbImage, Material thumbMaterial) {
        if (fullImage != null && fullMaterial != null && thumbImage != null && thumbMaterial != null) {
            this.fullImage = fullImage;
            this.fullMaterial = fullMaterial;
            this.thumbImage = thumbImage;
            this.thumbMaterial = thumbMaterial;
            this.hash = Objects.hash(new Object[]{fullImage, thumbImage, fullMaterial, thumbMaterial});
        } else {
            throw new IllegalArgumentException("Null not permitted");
        }
    }

    /**
     * Uses one image and material for both roles, so it equals a four-argument id built with the
     * same pair repeated.
     */
    public SourceImageId(AssetId single, Material material) {
        this(single, material, single, material);
    }

    @Override
    public final String toString() {
        return "SourceImageId full=[" + this.fullImage + '<' + this.fullMaterial + ">] thumb=[" + this.thumbImage + '<' + this.thumbMaterial + ">]";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof SourceImageId) {
            SourceImageId other = (SourceImageId) obj;
            // Differing hashes end the check before any field comparison.
            if (this.hash == other.hash && this.fullImage.equals(other.fullImage) && this.thumbImage.equals(other.thumbImage) && Objects.equals(this.fullMaterial, other.fullMaterial) && Objects.equals(this.thumbMaterial, other.thumbMaterial)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
