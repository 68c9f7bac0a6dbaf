/*
 * Checks how PlaybackController publishes a Schedule to each added sink as it starts, pauses,
 * stops and releases. The sink keeps only the latest schedule and notes whether invalidate came
 * before any schedule.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import static org.junit.Assert.*;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderSink;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {
    static final class Sink implements RenderSink {
        Schedule last;
        boolean invalidatedFirst;

        @Override
        public void enqueue(Schedule schedule) {
            this.last = schedule;
        }

        @Override
        public void invalidate() {
            // True only when no schedule had arrived yet at the moment of invalidation.
            this.invalidatedFirst = this.last == null;
        }
    }

    @Test
    public void clockFollowsStartPauseStopAndRelease() {
        Sink sink = new Sink();
        PlaybackController controller = new PlaybackController(null, new VideoSource());
        controller.addSink(sink);
        controller.start();
        assertTrue(sink.invalidatedFirst);
        assertTrue(sink.last.isPlaying() && !sink.last.isPaused());
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        controller.setPaused(true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(sink.last.isPaused());
        // Through the 1000 ms pause the position stays at the 300 ms already played.
        assertEquals(300, sink.last.getPosition());
        controller.setPaused(false);
        assertFalse(sink.last.isPaused());
        assertEquals("start shifted by the pause", 300, sink.last.getPosition());
        controller.stop();
        assertFalse(sink.last.isPlaying());
        controller.setPaused(true);
        // Starting while paused gives a playing, paused schedule at position 0.
        controller.start();
        assertTrue(sink.last.isPlaying() && sink.last.isPaused());
        assertEquals("started while paused: held at 0", 0, sink.last.getPosition());
        controller.release();
        // Release leaves the sink with an ended schedule.
        assertTrue(sink.last.hasEnded());
    }
}
