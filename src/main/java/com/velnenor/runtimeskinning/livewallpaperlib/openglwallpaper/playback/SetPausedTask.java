/*
 * Posted by PlaybackEntry to pause or resume its controller on the cache's executor.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

final class SetPausedTask implements Runnable {
    private final PlaybackController controller;
    private final boolean paused;

    SetPausedTask(PlaybackController controller, boolean paused) {
        this.controller = controller;
        this.paused = paused;
    }

    @Override
    public final void run() {
        this.controller.setPaused(this.paused);
    }
}
