/*
 * The user's choice of where the wallpaper foreground is shown over other apps. ForegroundNotifier
 * persists it by ordinal, so the order of the constants must never change.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

public enum ForegroundChoice {
    /** No overlay at all. */
    DISABLED,
    /** Overlay whenever the wallpaper is not pinned away and the device is not locked. */
    ENABLED,
    /** Overlay only while the wallpaper itself is active, i.e. on the home screen. */
    ENABLED_IN_HOME
}
