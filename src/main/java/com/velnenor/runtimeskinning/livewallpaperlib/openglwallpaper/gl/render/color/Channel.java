package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;

/**
 * A node property a track writes into; it is the target of the track's path and the state the
 * node invalidates.
 */
public interface Channel extends PathTime, UniformState {
}
