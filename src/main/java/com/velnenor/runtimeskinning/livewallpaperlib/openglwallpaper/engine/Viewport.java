/*
 * Surface size and horizontal wallpaper offset. One world unit is the surface height, centred on
 * the origin with y up. Offsets also arrive from the UI and Animator threads, so every method is
 * synchronized.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.graphics.RectF;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;

public final class Viewport {

    private final WallpaperScene scene;
    private int width = 0;
    private int height = 0;
    // 0.5 is the centre, which the host reports when it has no paging.
    private float offset = 0.5F;

    public Viewport(WallpaperScene scene) {
        this.scene = scene;
    }

    public final synchronized void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns a copy of {width, height} in pixels.
     */
    public final synchronized int[] getSize() {
        return new int[]{this.width, this.height};
    }

    /**
     * The visible world rectangle: width is the aspect ratio, height is 1.
     */
    public final synchronized RectF getRect() {
        float aspect = (float) this.width / (float) this.height;
        return new RectF(-aspect / 2.0F, -0.5F, aspect / 2.0F, 0.5F);
    }

    /**
     * Stores the offset and passes it on to the scene's inputs.
     */
    public final synchronized void setOffset(float offset) {
        this.offset = offset;
        this.scene.setZoom(offset);
    }

    public final synchronized float getOffset() {
        return this.offset;
    }

    /**
     * Maps surface pixels to 0..1 on both axes, or returns null when the point is outside the
     * surface or the size is not known yet.
     */
    public final synchronized float[] mapPoint(float x, float y) {
        if (this.width == 0 || this.height == 0 || x < 0.0F || x > this.width || y < 0.0F || y > this.height) {
            return null;
        }
        return new float[]{x / this.width, y / this.height};
    }
}
