/*
 * What the foreground overlay window should be doing, as computed by ForegroundStateMachine.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

public enum WindowUsage {
    /** No overlay window and no pin watcher. */
    DESTROYED,
    /** The overlay exists but is detached; the wallpaper surface draws the foreground. */
    NOT_USED,
    /** The overlay window is attached and draws the foreground over other apps. */
    ACTIVELY_USED
}
