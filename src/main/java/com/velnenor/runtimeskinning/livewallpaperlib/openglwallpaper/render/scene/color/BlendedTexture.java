/*
 * Value object describing a blend of up to two textures, each given by an index and an alpha;
 * equals and hashCode cover all four fields.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.color;

import java.util.Objects;

public final class BlendedTexture {
    public final float alpha0;
    public final float alpha1;
    public final int textureIndex0;
    public final int textureIndex1;

    /**
     * A single texture at the given alpha, with no second texture (-1) and alpha1 zero.
     */
    public BlendedTexture(int textureIndex0, float alpha) {
        // Example: BlendedTexture(3, 0.8F) gives textureIndex0 3, textureIndex1 -1, alpha0 0.8 and
        // alpha1 0.
        this(textureIndex0, -1, alpha, 0.0F);
    }

    /**
     * No range checks are made on the indices or alphas.
     */
    public BlendedTexture(int textureIndex0, int textureIndex1, float alpha0, float alpha1) {
        this.textureIndex0 = textureIndex0;
        this.textureIndex1 = textureIndex1;
        this.alpha0 = alpha0;
        this.alpha1 = alpha1;
    }

    public boolean equals(Object o) {
        boolean result;
        if (o instanceof BlendedTexture) {
            BlendedTexture other = (BlendedTexture)o;
            // Alphas are compared with ==, so 0.5F and 0.5000001F make two textures unequal.
            if (this.textureIndex0 == other.textureIndex0 && this.textureIndex1 == other.textureIndex1 && this.alpha0 == other.alpha0 && this.alpha1 == other.alpha1) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    public int hashCode() {
        return Objects.hash(this.textureIndex0, this.textureIndex1, this.alpha0, this.alpha1);
    }

    public String toString() {
        return "BlendedTexture{textureIndex0=" + this.textureIndex0 + ", textureIndex1=" + this.textureIndex1 + ", alpha0=" + this.alpha0 + ", alpha1=" + this.alpha1 + '}';
    }
}
