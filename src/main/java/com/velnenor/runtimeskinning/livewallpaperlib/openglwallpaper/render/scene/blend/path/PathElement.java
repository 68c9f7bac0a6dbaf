package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.blend.path;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathValue;

/**
 * A path element that can write its own value into a target and hand the target back.
 */
public interface PathElement {
    PathValue evaluate(PathTime time);
}
