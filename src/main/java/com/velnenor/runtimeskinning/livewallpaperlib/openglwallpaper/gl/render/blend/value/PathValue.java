package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value;

/**
 * Result of evaluating a path or a path point: the target the value was written into.
 */
public interface PathValue {
}
