/*
 * Releases the player's decoder, swallowing IOException and RuntimeException so nothing is thrown
 * out of whatever runs the task.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import java.io.IOException;

final class ReleaseTask implements Runnable {

    private VideoPlayer player;

    ReleaseTask(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            this.player.decoder.release();
        } catch (IOException | RuntimeException ignored) {
            // failures while releasing are ignored
        }
    }
}
