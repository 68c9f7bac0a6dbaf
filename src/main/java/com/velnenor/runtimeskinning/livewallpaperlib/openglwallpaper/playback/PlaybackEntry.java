/*
 * The PlaybackCache value for one key. The play state calls are posted to the cache's executor, so
 * all controller changes run in order on one thread, off the GL and main threads. release calls the
 * controller directly, because the executor is already shut down when the cache releases its
 * entries. Sinks are passed straight to the controller.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderSink;

final class PlaybackEntry implements Playback {
    private final PlaybackCache cache;
    private final PlaybackController controller;

    PlaybackEntry(PlaybackCache cache, PlaybackController controller) {
        this.cache = cache;
        this.controller = controller;
    }

    @Override
    public final void activate() {
        // Stopping also rewinds: the next start plays from position 0.
        this.cache.executor.execute(new StopTask(this.controller));
    }

    @Override
    public final void start() {
        this.cache.executor.execute(new StartTask(this.controller));
    }

    @Override
    public final void stop() {
        this.cache.executor.execute(new StopTask(this.controller));
    }

    final void setPaused(boolean paused) {
        this.cache.executor.execute(new SetPausedTask(this.controller, paused));
    }

    final void release() {
        this.controller.release();
    }

    @Override
    public final void addSink(RenderSink sink) {
        this.controller.addSink(sink);
    }

    @Override
    public final void removeSink(RenderSink sink) {
        this.controller.removeSink(sink);
    }
}
