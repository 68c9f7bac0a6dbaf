/*
 * Float precision a ShaderProgram runs at; glName is the GLSL keyword for the precision line.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

public enum ShaderPrecision {
    HIGH("highp"),
    MEDIUM("mediump");

    public final String glName;

    ShaderPrecision(String glName) {
        this.glName = glName;
    }
}
