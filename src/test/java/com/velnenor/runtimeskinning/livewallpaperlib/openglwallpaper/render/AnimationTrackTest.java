/*
 * Tests two parts of the render model. One is AnimationTrack.updatePath rescaling a track's path.
 * The other is Environment stamping the render states whose input masks include a changed input.
 * end() builds a tilt-driven track on one target with the path -40, 0, 40, and returns the updated
 * path's value at progress 1.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactoryTest.at;
import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactoryTest.path;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.CoordinateMode;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.Interpolation;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.RenderState;

import org.junit.Test;

import java.util.Collections;

public class AnimationTrackTest {
    private static float end(TrackTarget axis, CoordinateMode mode, float offset, float unit, boolean updated) {
        AnimationTrack track = new AnimationTrack(axis, TrackInput.TILT_X, mode, Interpolation.LINEAR, 0, 0,
                Collections.emptyList(), path(0, -40, 0.5f, 0, 1, 40));
        // updatePath reports whether it replaced the path.
        assertEquals(updated, track.updatePath(offset, unit));
        return at(track.getCurrentPath(), 1);
    }

    @Test
    public void updatePathScalesXAndY() {
        // With offset -0.25 and unit 0.5, the end value 40 becomes 20 for absolute X and -10 for
        // relative Y.
        assertEquals(20, end(TrackTarget.X, CoordinateMode.ABSOLUTE, -0.25f, 0.5f, true), 0);
        assertEquals(-10, end(TrackTarget.Y, CoordinateMode.RELATIVE, -0.25f, 0.5f, true), 0);
        // A factor of exactly 1 keeps the initial path; other properties are never scaled.
        assertEquals(40, end(TrackTarget.X, CoordinateMode.ABSOLUTE, -0.25f, 1, false), 0);
        assertEquals(40, end(TrackTarget.ALPHA, CoordinateMode.ABSOLUTE, -0.25f, 0.5f, false), 0);
    }

    @Test
    public void environmentStampsTheInputsThatChange() {
        Environment environment = new Environment();
        // Each render state watches the inputs in its mask, and its id stays 0 until one of them
        // changes.
        RenderState tilt = environment.getRenderState(TrackInput.TILT_X.mask | TrackInput.TILT_Y.mask);
        RenderState battery = environment.getRenderState(TrackInput.BATTERY_LEVEL.mask);
        assertEquals(0, tilt.getId());
        // A first value is a change and an entry, even 0; the same value again is not a change.
        environment.set(TrackInput.TILT_Y, 0);
        int id = tilt.getId();
        environment.set(TrackInput.TILT_Y, 0);
        assertEquals(id, tilt.getId());
        // TILT_Y is not in the battery mask, so the battery state is untouched.
        assertEquals(0, battery.getId());
        environment.set(TrackInput.TILT_X, 0.5f);
        // The count is the number of distinct inputs set so far.
        assertEquals(2, environment.getCount());
        assertTrue(tilt.getId() > id && id > 0);
        id = tilt.getId();
        // reset clears every value and the count, and still advances the battery state's id even
        // though its input was never set.
        environment.reset();
        assertEquals(0, environment.getCount());
        assertEquals(0, environment.getValue(TrackInput.TILT_X), 0);
        assertTrue(battery.getId() > id);
    }
}
