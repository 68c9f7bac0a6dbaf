package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

/**
 * Told by an input handler that its raw value changed.
 */
public interface InputListener {
    void onChanged();
}
