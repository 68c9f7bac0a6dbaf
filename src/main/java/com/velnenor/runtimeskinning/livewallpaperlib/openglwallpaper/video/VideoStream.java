/*
 * What a video player takes its playback schedule from. A sink added here is sent the schedules.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video;

public interface VideoStream {
    void addSink(RenderSink sink);

    void removeSink(RenderSink sink);
}
