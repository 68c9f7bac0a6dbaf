package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value;

/**
 * The target a path writes its value into: a Float from a float keyframe, a BlendedTexture from a
 * texture keyframe.
 */
public interface PathTime extends PathValue {
    void setValue(Object value);
}
