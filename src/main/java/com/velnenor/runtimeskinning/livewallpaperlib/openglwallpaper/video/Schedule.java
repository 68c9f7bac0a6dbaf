/*
 * A playback clock message. startTime is the uptime in ms at which position 0 plays (-1 = not
 * playing), pauseTime the uptime in ms the clock froze at (-1 = running), and ended marks a
 * released stream, after which sinks stop. add lets the newer clock win, and ended stays set.
 * As a stream of its own, a Schedule sends itself to each sink; an empty one makes a player show
 * its first frame and wait.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video;

import android.os.SystemClock;

public final class Schedule implements VideoStream {
    private long startTime;
    private long pauseTime;
    private boolean ended;

    public Schedule() {
        this(-1L, -1L, false);
    }

    public Schedule(long startTime, long pauseTime, boolean ended) {
        this.startTime = startTime;
        this.pauseTime = pauseTime;
        this.ended = ended;
    }

    public final void add(Schedule schedule) {
        this.startTime = schedule.startTime;
        this.pauseTime = schedule.pauseTime;
        this.ended |= schedule.ended;
    }

    public final boolean isPlaying() {
        return this.startTime != -1L;
    }

    public final boolean isPaused() {
        return this.pauseTime != -1L;
    }

    /**
     * The current playback position in ms; while paused it stays at the pause position.
     */
    public final long getPosition() {
        long now = this.pauseTime != -1L ? this.pauseTime : SystemClock.uptimeMillis();
        return now - this.startTime;
    }

    /**
     * Whether the stream has ended, so the sink must stop.
     */
    public final boolean hasEnded() {
        return this.ended;
    }

    @Override
    public final void addSink(RenderSink sink) {
        sink.enqueue(this);
    }

    @Override
    public final void removeSink(RenderSink sink) {
        // A sink only ever got this fixed schedule, so there is nothing to undo.
    }
}
