/*
 * The attributes and uniforms the quad programs declare; glName is the name in the GLSL source.
 * The ordinal indexes ShaderProgram's slot cache.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

public enum ShaderVariable {
    POSITION("a_position"),
    TRANSFORM("a_transform"),
    TEX_RECT("a_texRect"),
    TRIM("a_trim"),
    SIZE("a_size"),
    ALPHA("a_alpha"),
    VIEW_PROJECTION("u_viewProjection"),
    TEXTURE_MATRIX("u_textureMatrix");

    public final String glName;

    ShaderVariable(String glName) {
        this.glName = glName;
    }
}
