/*
 * Input that drives an animation track, stored as its ordinal in the skin stream. index is the
 * input's slot in per-input arrays; mask is its single bit, so sets of inputs are ORed masks.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public enum TrackInput {
    ANIMATION,
    CLOCK_REPEAT,
    TIME_OF_DAY,
    BATTERY_LEVEL,
    TILT_X,
    TILT_Y,
    TOUCH_LOCATION_X,
    TOUCH_LOCATION_Y,
    WALLPAPER_OFFSET;

    public final int index;
    public final int mask;

    TrackInput() {
        this.index = ordinal();
        this.mask = 1 << ordinal();
    }
}
