/*
 * Checks how TrackDrawable drives a float channel from a linear SCALE track under the shadow
 * clock. track() builds the drawable with a path from PathFactoryTest.path and a callback that
 * records every delay it asks for. after() advances the clock, invalidates the drawable and reads
 * the channel. The channel starts at -1, so any reading of 0 shows that the drawable wrote it.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactoryTest.path;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.CoordinateMode;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.Interpolation;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.AnimatedFloat;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.AnimationTrack;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TrackDrawableTest {
    /**
     * Default zone saved at construction and restored after each test, since the clock test
     * replaces it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final AnimatedFloat channel = new AnimatedFloat(-1);
    /**
     * Delays passed to the redraw callback, in call order.
     */
    private final List<Long> asked = new ArrayList<>();
    private TrackDrawable event;

    /**
     * pairs are progress-value points of the path. repeatCount 1 plays twice; the clock test
     * passes -1.
     */
    private void track(TrackInput input, int duration, int repeatCount, float... pairs) {
        event = new TrackDrawable(new AnimationTrack(TrackTarget.SCALE, input, CoordinateMode.ABSOLUTE, Interpolation.LINEAR,
                duration, repeatCount, Collections.emptyList(), path(pairs)), channel, new Environment(),
                (delta, e) -> asked.add(delta));
    }

    private float after(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        event.invalidate();
        return channel.getValue();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void animationPlaysRepeatCountPlusOneTimesThenHolds() {
        // Moves to 10 over the first half, holds 10 over the second; plays twice.
        track(TrackInput.ANIMATION, 1000, 1, 0, 0, 0.5f, 10, 1, 10);
        // Before onEnter the channel already holds the path's start value.
        assertEquals(0, after(100), 0);
        event.onEnter();
        // Elapsed times give the readings: 250 ms gives 5 (halfway up), 750 ms gives 10 (holding),
        // and 1250 ms gives 5 again in the second play.
        assertEquals(5, after(250), 0);
        assertEquals(10, after(500), 0);
        assertEquals(5, after(500), 0);
        // Asks at once while moving, and after the rest of the hold (250 ms) while holding.
        assertEquals(Arrays.asList(0L, 250L, 0L), asked);
        // At 2050 ms both plays are over, so the channel holds the end value 10.
        assertEquals(10, after(800), 0);
        event.onExit();
        // onExit puts the channel back to the path start.
        assertEquals(0, after(0), 0);
        // Neither a finished nor a stopped track asks again.
        assertEquals(3, asked.size());
    }

    @Test
    public void clockRepeatFollowsTheLocalWallClock() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // A day-long cycle from 0 to 1: the progress is the local time of day (5 s either way).
        track(TrackInput.CLOCK_REPEAT, 86_400_000, -1, 0, 0, 1, 1);
        // Local time of day as a fraction of a day, shifted by the zone's two hours.
        float day = (System.currentTimeMillis() + 7_200_000) % 86_400_000 / 86_400_000f;
        float off = Math.abs(after(0) - day);
        // Taking min(off, 1 - off) lets a reading just past midnight match one just before it.
        assertTrue(Math.min(off, 1 - off) < 6e-5f);
        assertEquals(Collections.singletonList(0L), asked);
    }
}
