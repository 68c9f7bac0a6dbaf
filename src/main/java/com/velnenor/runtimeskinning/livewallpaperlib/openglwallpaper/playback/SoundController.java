/*
 * The controller of one sound key: the play state drives a SoundPlayer instead of a clock. Playing
 * from a position is how SoundPlayer plays, so start seeks to 0. Pausing remembers the position
 * the player reports and resuming seeks back to it; a start while paused only sets that position.
 * Its VideoSource stays unused, because sound keys get no video players.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

final class SoundController extends PlaybackController {
    private final SoundPlayer player;
    private boolean paused;
    /**
     * Position to resume at when unpaused; -1 means nothing was playing.
     */
    private int resume = -1;

    SoundController(PlaybackCache cache, SoundPlayer player) {
        super(cache, new VideoSource());
        this.player = player;
    }

    @Override
    synchronized void start() {
        if (this.paused) {
            this.resume = 0;
        } else {
            this.player.seekTo(0);
        }
    }

    @Override
    synchronized void stop() {
        this.player.pause();
        this.resume = -1;
    }

    @Override
    synchronized void setPaused(boolean paused) {
        if (paused) {
            if (!this.paused) {
                this.resume = this.player.pause();
            }
        } else if (this.resume != -1) {
            this.player.seekTo(this.resume);
            this.resume = -1;
        }
        this.paused = paused;
    }

    @Override
    synchronized void release() {
        this.player.release();
    }
}
