/*
 * Posted by PlaybackEntry to start its controller on the cache's executor.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

final class StartTask implements Runnable {
    private final PlaybackController controller;

    StartTask(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.start();
    }
}
