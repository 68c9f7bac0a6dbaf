/*
 * Interpolation of an animation track, stored as its ordinal in the skin stream.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public enum Interpolation {
    LINEAR
}
