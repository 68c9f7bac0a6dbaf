package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathSegment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PathFactoryTest {
    /** A path of (percentage, value) pairs. */
    public static Combiner path(float... pairs) {
        List<PathSegment> points = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            points.add(new PathSegment(pairs[i], pairs[i + 1]));
        }
        return PathFactory.create(points);
    }

    public static float at(Combiner path, float percentage) {
        float[] out = {Float.NaN};
        path.applyAt(percentage, value -> out[0] = (Float) value);
        return out[0];
    }

    @Test
    public void createPicksThePathTypeByItsPoints() {
        Combiner single = path(0.5f, 3);
        assertSame(SinglePointPath.class, single.getClass());
        assertEquals(3, at(single, 0.9f), 0);
        Combiner two = path(0.2f, 0, 0.6f, 8);
        assertSame(TwoPointPath.class, two.getClass());
        assertEquals(0, at(two, 0.1f), 0);
        assertEquals(4, at(two, 0.4f), 1e-5f);
        assertEquals(8, at(two, 0.9f), 0);
        // Four points not in pairs: linear between neighbours.
        Combiner linear = path(0, 0, 0.1f, 10, 0.6f, 20, 1, 0);
        assertSame(LinearPath.class, linear.getClass());
        assertEquals(5, at(linear, 0.05f), 1e-5f);
        assertEquals(15, at(linear, 0.35f), 1e-5f);
        assertEquals(10, at(linear, 0.8f), 1e-5f);
        // Pairs at one percentage make steps: a value holds up to and including its step.
        Combiner step = path(0, 0, 0, 5, 0.5f, 5, 0.5f, 9);
        assertSame(SmoothPath.class, step.getClass());
        assertEquals(0, at(step, 0), 0);
        assertEquals(5, at(step, 0.25f), 0);
        assertEquals(5, at(step, 0.5f), 0);
        assertEquals(9, at(step, 0.75f), 0);
    }

    @Test
    public void simplifyGivesTheCycleFractionUntilTheNextChange() {
        // Always moving: change at once (0), which is not "never changes" (null).
        assertEquals(0, at(PathFactory.simplify(path(0, 0, 1, 360)), 0.3f), 0);
        assertNull(PathFactory.simplify(path(0, 3, 1, 3)));
        // Holds up to 0.5, then moves.
        Combiner hold = PathFactory.simplify(path(0, 2, 0.5f, 2, 1, 4));
        assertEquals(0.25f, at(hold, 0.25f), 1e-5f);
        assertEquals(0, at(hold, 0.75f), 0);
        // The end value equals the start one, so the tail hold runs on into the next cycle.
        Combiner wrap = PathFactory.simplify(path(0.2f, 1, 0.5f, 3, 0.8f, 1));
        assertEquals(0.1f, at(wrap, 0.1f), 1e-5f);
        assertEquals(0, at(wrap, 0.6f), 0);
        assertEquals(0.3f, at(wrap, 0.9f), 1e-5f);
    }
}
