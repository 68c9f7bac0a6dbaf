/*
 * Event a trigger of the skin stream reacts to, stored as its ordinal: lifecycle, lock state,
 * touches on the screen or on a sprite, and the transition out of a layout.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public enum DeviceState {
    ON_CREATE,
    ON_RESUME_UNLOCKED,
    ON_DEVICE_LOCKED,
    ON_DEVICE_UNLOCKED,
    ON_SCREEN_TOUCH_DOWN,
    ON_SCREEN_TOUCH_UP,
    ON_SPRITE_TOUCH_DOWN,
    ON_SPRITE_TOUCH_UP,
    ON_LAYOUT_TRANSITION_OUT
}
