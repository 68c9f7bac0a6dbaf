/*
 * Paces a video's frames against a Schedule timeline: after setOutputs, each render call blocks or
 * sleeps until the current output is due, then sets state.render to show it or state.hold to keep
 * it. enqueue, invalidate and stop change the timeline or flags and wake a blocked render through
 * the monitor. frameTime, the first output's timestamp, marks each loop start, and frameCount
 * counts loops against descriptor.repeat.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.FrameTiming;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderSink;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderSource;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.Schedule;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class VideoRenderable implements RenderSource, RenderSink {

    private FrameTiming outputs;

    private RenderState state;

    private final VideoDescriptor descriptor;

    private final Schedule timeline = new Schedule();

    private long lastFrame;

    private final AtomicBoolean needsReset;

    private volatile long frameTime;

    private int frameCount;

    private boolean wasPaused;

    private final AtomicBoolean stopped;

    public VideoRenderable(VideoDescriptor descriptor) {
        this.lastFrame = -1;
        this.needsReset = new AtomicBoolean(false);
        this.frameTime = -1;
        this.frameCount = 0;
        this.stopped = new AtomicBoolean();
        this.descriptor = descriptor;
    }

    protected abstract void onRender();

    @Override
    public final void setOutputs(FrameTiming frameTiming, RenderState renderState) {
        this.outputs = frameTiming;
        this.state = renderState;
    }

    @Override
    public final synchronized void render() {
        // On the first call, frameTime is taken from the output timestamp. Waiters in
        // waitForFirstFrame are woken here, and a reset is scheduled if the schedule is playing.
        if (this.frameTime == -1) {
            this.frameTime = this.outputs.timestamp;
            this.needsReset.set(this.timeline.isPlaying());
            this.wasPaused = false;
            notifyAll();
        } else {
            // wasPaused marks a return to the first frame without hold, which starts another loop.
            this.wasPaused = (!this.state.hold) && (this.outputs.timestamp == this.frameTime);
        }
        loop:
        while (true) {
            try {
                boolean shouldBreak = false;
                // Ended or stopped: onRender runs and both flags clear, so the frame is neither
                // shown nor held.
                if (timeline.hasEnded() || this.stopped.get()) {
                    onRender();
                    this.state.render = false;
                    this.state.hold = false;
                    shouldBreak = true;
                } else if (!this.timeline.isPlaying()) {
                    // Not playing. If the last rendered frame is already at frameTime,
                    // this waits for enqueue or stop to notify.
                    if (this.lastFrame == this.frameTime) {
                        wait();
                    } else {
                        updateOutputs();
                        shouldBreak = true;
                    }
                } else if (this.needsReset.getAndSet(false)) {
                    frameCount = 0;
                    updateOutputs();
                    shouldBreak = true;
                } else if (this.timeline.isPaused()) {
                    wait();
                } else {
                    if (this.wasPaused) {
                        // With all repeats done it waits for enqueue or stop; with repeat 2, the
                        // third return to the first frame blocks.
                        if (this.descriptor.repeat == this.frameCount) {
                            wait();
                            continue;
                        }
                        this.wasPaused = false;
                        this.frameCount++;
                    }
                    // The sleep's division shows timestamps are in thousandths of a millisecond,
                    // so position is scaled by 1000; the local named period is the due time, one
                    // output period later per loop.
                    long position = this.timeline.getPosition() * 1000L;
                    long period = this.outputs.timestamp + (this.outputs.period * this.frameCount);
                    if (period > position) {
                        // Rounds up to whole ms: timestamp 2,000,000, period 3,000,000 and
                        // frameCount 1 give due 5,000,000, and at position 4,200 ms the sleep is
                        // 800 ms. Sleeping keeps the monitor, so enqueue and stop wait for it.
                        Thread.sleep(((period - position) + 999) / 1000);
                    } else {
                        this.state.render = true;
                        this.state.hold = false;
                        shouldBreak = true;
                    }
                }
                if (shouldBreak) {
                    break loop;
                }
            } catch (InterruptedException e) {
                continue;
            }
        }
        // Recording lastFrame lets the not-playing branch wait once the first frame has been
        // shown.
        if (this.state.render) {
            this.lastFrame = this.outputs.timestamp;
        }
    }

    /**
     * Shows the output only when it is the first frame and holds it otherwise.
     */
    private void updateOutputs() {
        boolean isUpdate = this.outputs.timestamp == this.frameTime;
        this.state.render = isUpdate;
        this.state.hold = (!isUpdate);
    }

    @Override
    public final synchronized void enqueue(Schedule schedule) {
        this.timeline.add(schedule);
        notifyAll();
    }

    @Override
    public final synchronized void invalidate() {
        // Forces the next render that finds the schedule playing to reset frameCount.
        this.needsReset.set(true);
    }

    // Waits at most 250 ms for the first frame time; the argument is not used.
    public final synchronized void waitForFirstFrame(long timeout) {
        long uptimeMillis = SystemClock.uptimeMillis();
        while (this.frameTime == -1) {
            // Remaining time is measured from the start after each wake, so interrupts do not
            // extend the 250 ms total.
            long remaining = 250L - (SystemClock.uptimeMillis() - uptimeMillis);
            if (remaining <= 0) {
                return;
            }
            try {
                wait(remaining);
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Wakes a blocked render so it reaches the stopped branch and calls onRender.
     */
    public final synchronized void stop() {
        this.stopped.set(true);
        notifyAll();
    }
}
