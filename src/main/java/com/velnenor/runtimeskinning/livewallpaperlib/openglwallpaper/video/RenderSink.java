/*
 * The stream-facing side of a video renderable: it receives playback schedules, and invalidate
 * makes it start counting passes again.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video;

public interface RenderSink {
    void enqueue(Schedule schedule);

    void invalidate();
}
