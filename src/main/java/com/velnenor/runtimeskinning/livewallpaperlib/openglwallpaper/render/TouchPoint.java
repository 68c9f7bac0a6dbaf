package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

/**
 * A touch in viewport-normalised coordinates, 0..1 on each axis; 0.5, 0.5 is the centre.
 */
public final class TouchPoint {
    public final int action;
    public final float x;
    public final float y;

    public TouchPoint(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
