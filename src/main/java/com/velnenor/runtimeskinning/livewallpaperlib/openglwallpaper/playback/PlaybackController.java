/*
 * The playback clock of one video key. It keeps startTime (uptime ms of position 0, -1 = stopped)
 * and pauseTime (uptime ms the clock froze at, -1 = running), and after each change sends them as a
 * Schedule to the players through the VideoSource. release sends an ended schedule, which ends the
 * players' decode threads. SoundController replaces the clock with a sound player.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderSink;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.Schedule;

class PlaybackController {
    private final VideoSource source;
    private long startTime = -1L;
    private long pauseTime = -1L;

    PlaybackController(PlaybackCache cache, VideoSource source) {
        this.source = source;
    }

    synchronized void start() {
        long now = SystemClock.uptimeMillis();
        this.startTime = now;
        if (this.pauseTime != -1L) {
            this.pauseTime = now;
        }
        // Invalidated before the new schedule arrives, so a woken decoder counts passes from 0.
        this.source.invalidate();
        this.sendSchedule(false);
    }

    synchronized void stop() {
        this.startTime = -1L;
        this.sendSchedule(false);
    }

    synchronized void setPaused(boolean paused) {
        long now = SystemClock.uptimeMillis();
        if (paused) {
            if (this.pauseTime == -1L) {
                this.pauseTime = now;
            }
        } else if (this.pauseTime != -1L) {
            // The time spent paused is added to startTime, so playback resumes where it froze.
            if (this.startTime != -1L) {
                this.startTime += now - this.pauseTime;
            }
            this.pauseTime = -1L;
        }
        this.sendSchedule(false);
    }

    synchronized void release() {
        this.sendSchedule(true);
    }

    synchronized void addSink(RenderSink sink) {
        this.source.addSink(sink);
    }

    synchronized void removeSink(RenderSink sink) {
        this.source.removeSink(sink);
    }

    private void sendSchedule(boolean ended) {
        this.source.enqueue(new Schedule(this.startTime, this.pauseTime, ended));
    }
}
