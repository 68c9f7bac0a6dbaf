/*
 * Keeps the latest wallpaper offset: setOffset stores it and notifies the listener, and apply
 * writes the stored value into the environment as the single WALLPAPER_OFFSET input.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

/**
 * The home screen's wallpaper offset, 0..1.
 */
final class WallpaperOffsetHandler extends InputHandler {
    private float offset;

    WallpaperOffsetHandler(InputListener listener) {
        super(listener);
    }

    void setOffset(float offset) {
        this.offset = offset;
        // Notifies on every call, even when the new offset equals the stored one.
        notifyChanged();
    }

    @Override
    public void apply(Environment environment) {
        environment.set(TrackInput.WALLPAPER_OFFSET, this.offset);
    }
}
