/*
 * A cached sound or video as the scene sees it. start and stop are the trigger calls; activate
 * stops and rewinds it for a scene being attached. As a VideoStream it feeds the video players
 * of its key.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.VideoStream;

public interface Playback extends VideoStream {
    void activate();

    void start();

    void stop();
}
