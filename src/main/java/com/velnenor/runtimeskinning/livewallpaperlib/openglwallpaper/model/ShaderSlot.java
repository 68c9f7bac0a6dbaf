/*
 * Cache entry of one ShaderVariable in a ShaderProgram: its looked-up location (null until first
 * use), the last value uploaded (a float[16] for matrix uniforms), and the useCount it was last
 * seen at, which lets attribute slots drop their value on a new activation.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

final class ShaderSlot {
    Integer location;
    Object value;
    int frame;
}
