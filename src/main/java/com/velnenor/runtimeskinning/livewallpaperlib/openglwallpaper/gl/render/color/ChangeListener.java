package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color;

/**
 * Told when an animated value changes.
 */
public interface ChangeListener {
    void onChanged();
}
