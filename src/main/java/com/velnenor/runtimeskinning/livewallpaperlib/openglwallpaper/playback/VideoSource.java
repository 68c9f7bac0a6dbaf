/*
 * Fans the schedules of one video key out to its players. The last schedule is kept, so a player
 * that joins later starts from the current state.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderSink;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.Schedule;

import java.util.ArrayList;
import java.util.List;

final class VideoSource implements RenderSink {
    private final List<RenderSink> sinks = new ArrayList<>();
    private Schedule last;

    synchronized void addSink(RenderSink sink) {
        this.sinks.add(sink);
        if (this.last != null) {
            sink.enqueue(this.last);
        }
    }

    synchronized void removeSink(RenderSink sink) {
        this.sinks.remove(sink);
    }

    @Override
    public final synchronized void enqueue(Schedule schedule) {
        this.last = schedule;
        for (RenderSink sink : this.sinks) {
            sink.enqueue(schedule);
        }
    }

    @Override
    public final synchronized void invalidate() {
        for (RenderSink sink : this.sinks) {
            sink.invalidate();
        }
    }
}
