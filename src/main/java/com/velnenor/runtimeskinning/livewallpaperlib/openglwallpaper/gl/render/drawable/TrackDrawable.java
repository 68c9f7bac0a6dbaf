package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.Channel;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.UniformState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.Event;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.EventListener;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.AnimationTrack;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.Combiner;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactory;

import java.util.List;
import java.util.TimeZone;

/**
 * The drawable of one animation track: it turns the track's progress into its node's channel.
 * Input tracks follow their environment value; CLOCK_REPEAT follows the local wall clock; an
 * ANIMATION track runs from its start trigger for repeatCount + 1 plays (-1 is endless), then holds
 * at the end, and goes back to the start on its stop trigger. While a clock-driven track moves, it
 * asks the listener for the next refresh.
 */
public final class TrackDrawable implements Event {
    private final AnimationTrack track;
    private final Channel channel;
    private final Environment environment;
    private final EventListener listener;
    private final Combiner initialPath;
    /**
     * Gives, per progress, the fraction of a cycle until the value changes next; null when it
     * never changes.
     */
    private final Combiner schedule;
    private final Remaining remaining = new Remaining();
    /**
     * Uptime of the last start trigger, -1 while stopped; written by the dispatching thread.
     */
    private volatile long startedAt = -1;

    TrackDrawable(AnimationTrack track, Channel channel, Environment environment, EventListener listener) {
        this.track = track;
        this.channel = channel;
        this.environment = environment;
        this.listener = listener;
        this.initialPath = track.getCurrentPath();
        this.schedule = PathFactory.simplify(this.initialPath);
    }

    /**
     * A track whose node has no channel for its property (SRC on a plain node) draws nothing.
     */
    public boolean isEnabled() {
        return this.channel != null;
    }

    public UniformState getUniformState() {
        return this.channel;
    }

    @Override
    public TrackInput getBlendRecord(boolean forRender) {
        return this.track.trackType;
    }

    /**
     * Writes the track's value at its current progress into the channel.
     */
    public void invalidate() {
        Combiner current = this.track.getCurrentPath();
        // A derived path is null when no point changes, which gives the same values as the
        // initial path.
        (current != null ? current : this.initialPath).applyAt(progress(), this.channel);
        reschedule();
    }

    /**
     * Derives the X/Y path for the viewport's pannable width (offset) and scene unit (unit).
     */
    public void setOffset(float offset, float unit) {
        if (this.track.updatePath(offset, unit)) {
            invalidate();
        }
    }

    @Override
    public List getSourceFrames() {
        return this.track.keyFrames;
    }

    @Override
    public void onEnter() {
        if (this.track.trackType == TrackInput.ANIMATION) {
            this.startedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onExit() {
        if (this.track.trackType == TrackInput.ANIMATION) {
            this.startedAt = -1;
        }
    }

    @Override
    public void update() {
        reschedule();
    }

    private float progress() {
        switch (this.track.trackType) {
        case ANIMATION: {
            long start = this.startedAt;
            if (start < 0) {
                return 0f;
            }
            long elapsed = SystemClock.uptimeMillis() - start;
            if (isFinished(elapsed)) {
                return 1f;
            }
            return (float) (elapsed % this.track.duration) / this.track.duration;
        }
        case CLOCK_REPEAT: {
            long now = System.currentTimeMillis();
            long local = now + TimeZone.getDefault().getOffset(now);
            return (float) (local % this.track.duration) / this.track.duration;
        }
        default:
            return this.environment.getValue(this.track.trackType);
        }
    }

    private boolean isFinished(long elapsed) {
        return this.track.repeatCount >= 0
                && elapsed >= (long) this.track.duration * (this.track.repeatCount + 1);
    }

    /**
     * Asks for a refresh when the value changes next: at once while it moves, later while it
     * holds. Only a running ANIMATION track and a CLOCK_REPEAT track change on their own.
     */
    private synchronized void reschedule() {
        if (this.schedule == null) {
            return;
        }
        switch (this.track.trackType) {
        case ANIMATION: {
            long start = this.startedAt;
            if (start < 0 || isFinished(SystemClock.uptimeMillis() - start)) {
                return;
            }
            break;
        }
        case CLOCK_REPEAT:
            break;
        default:
            return;
        }

        this.schedule.applyAt(progress(), this.remaining);
        this.listener.onEvent((long) (this.remaining.value * this.track.duration), this);
    }

    /**
     * Captures the float a path writes.
     */
    private static final class Remaining implements PathTime {
        float value;

        @Override
        public void setValue(Object value) {
            this.value = (Float) value;
        }
    }
}
