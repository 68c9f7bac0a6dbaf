/*
 * Describes a bitmap material: a region cut from a source image, a display size and a trim box.
 * Negative region width or height means "to the image edge". A non-positive display axis means
 * "use the caller's default". computeRect scales the region by dpScale into pixel bounds. Equality
 * and hashing compare every field by value.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.graphics.Rect;

import java.util.Arrays;
import java.util.Objects;

/**
 * Indicates how a single texture file should be sliced into smaller parts.
 */
public final class TextureDescriptor implements Material {
    private final int[] displaySize;
    private final int regionX;
    private final int regionY;
    private final int regionWidth;
    private final int regionHeight;
    private final int trimX;
    private final int trimY;
    private final int trimWidth;
    private final int trimHeight;

    public TextureDescriptor(int[] displaySize, int regionX, int regionY, int regionWidth,
                             int regionHeight, int trimX, int trimY, int trimWidth, int trimHeight) {
        this.displaySize = displaySize;
        this.regionX = regionX;
        this.regionY = regionY;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
        this.trimX = trimX;
        this.trimWidth = trimWidth;
        this.trimY = trimY;
        this.trimHeight = trimHeight;
    }

    /**
     * Use the entire image from the input TextureSource for rendering.
     */
    public TextureDescriptor() {
        // The display size {-1, -1} falls back to the defaults in resolveDisplaySize. The region
        // width and height of -1 extend to the image edge in computeRect.
        this(new int[]{-1, -1}, 0, 0, -1, -1, 0, 0, 0, 0);
    }

    @Override
    public final MediaType getType() {
        return MediaType.bitmap;
    }


    /**
     * Each axis is decided separately. For example, display {-1, 200} with defaults 1080, 1920
     * gives {1080, 200}.
     */
    public final int[] resolveDisplaySize(final int defaultX, final int defaultY) {
        return new int[]{displaySize[0] > 0 ? displaySize[0] : defaultX,
                displaySize[1] > 0 ? displaySize[1] : defaultY};
    }

    /**
     * Computes the rect within the source texture specified by the region.
     */
    @SuppressWarnings("SameParameterValue")
    public final Rect computeRect(final int[] imageSize, final float dpScale) {
        // The scaled offsets are truncated toward zero, so regionX 10 at dpScale 1.5 gives 15. The
        // right and bottom edges are offset plus scaled size.
        final int left = (int) (regionX * dpScale);
        final int top = (int) (regionY * dpScale);
        final int width = scaledSize(regionWidth, regionX, imageSize[0], dpScale);
        final int height = scaledSize(regionHeight, regionY, imageSize[1], dpScale);
        return new Rect(left, top, width + left, height + top);
    }

    /**
     * A negative dimension covers the distance from the offset to the image edge. For example, -1
     * with offset 100, image 500 and scale 2 gives 400*2 = 800. The result is clamped to at least
     * 1.
     */
    private static int scaledSize(final int dimension, final int offset,
                                  final int imageDimension, final float dpScale) {
        final int value = dimension < 0 ? imageDimension - offset : dimension;
        return Math.max(1, (int) (value * dpScale));
    }

    /**
     * Gets the trim region: { x, y, width, height }.
     */
    public final int[] getTrim() {
        // A new array is returned on each call, so callers cannot change the stored trim.
        return new int[]{trimX, trimY, trimWidth, trimHeight};
    }

    @Override
    public final boolean equals(Object thing) {
        if (thing instanceof TextureDescriptor) {
            TextureDescriptor t = (TextureDescriptor) thing;
            return Arrays.equals(displaySize, t.displaySize)
                    && regionX == t.regionX
                    && regionY == t.regionY
                    && regionWidth == t.regionWidth
                    && regionHeight == t.regionHeight
                    && trimX == t.trimX
                    && trimWidth == t.trimWidth
                    && trimY == t.trimY
                    && trimHeight == t.trimHeight;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields that equals compares, so equal descriptors always hash alike.
        return Objects.hash(Arrays.hashCode(displaySize), regionX, regionY, regionHeight,
                regionWidth, trimX, trimY, trimWidth, trimHeight);
    }

    @Override
    public final String toString() {
        return "TextureDescriptor{" + "display=" + Arrays.toString(displaySize)
                + ", region=" + regionX + "," + regionY + "," + regionWidth
                + "," + regionHeight + ", trim=" + trimX + "," + trimY + "," + trimWidth
                + "," + trimHeight + "}";
    }
}
