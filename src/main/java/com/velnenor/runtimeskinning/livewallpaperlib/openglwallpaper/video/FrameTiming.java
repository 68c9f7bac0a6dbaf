/*
 * Written by the decode thread: timestamp is the presentation time in microseconds of the frame
 * being decided, and period is the duration of one pass through the video in microseconds.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video;

public final class FrameTiming {
    public long timestamp;
    public long period;
}
