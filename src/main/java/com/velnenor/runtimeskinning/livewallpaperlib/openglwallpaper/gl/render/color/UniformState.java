package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color;

/**
 * Per-node state that drops whatever it derived from its values.
 */
public interface UniformState {
    void invalidate();
}
