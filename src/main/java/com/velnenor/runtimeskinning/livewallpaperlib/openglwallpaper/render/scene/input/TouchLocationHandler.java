/*
 * Holds the last touch point's coordinates: setTouchLocation stores both and notifies the
 * listener, and apply later writes the stored pair into the environment as the two touch-location
 * inputs.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.TouchPoint;

/**
 * The last touch location, 0..1 on each axis of the viewport.
 */
final class TouchLocationHandler extends InputHandler {
    private float x;
    private float y;

    TouchLocationHandler(InputListener listener) {
        super(listener);
    }

    void setTouchLocation(TouchPoint point) {
        this.x = point.x;
        this.y = point.y;
        // Notifies only after both fields are set, so the listener hears once per point rather
        // than once per axis.
        notifyChanged();
    }

    @Override
    public void apply(Environment environment) {
        environment.set(TrackInput.TOUCH_LOCATION_X, this.x);
        environment.set(TrackInput.TOUCH_LOCATION_Y, this.y);
    }
}
