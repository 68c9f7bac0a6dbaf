/*
 * Posted by PlaybackEntry to stop its controller, which also rewinds it, on the cache's executor.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

final class StopTask implements Runnable {
    private final PlaybackController controller;

    StopTask(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.stop();
    }
}
