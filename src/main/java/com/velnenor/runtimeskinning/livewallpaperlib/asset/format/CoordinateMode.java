/*
 * Coordinate mode of an animation track, stored as its ordinal in the skin stream. RELATIVE
 * follows the input's percentage; ABSOLUTE follows the track's progress.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public enum CoordinateMode {
    ABSOLUTE,
    RELATIVE
}
