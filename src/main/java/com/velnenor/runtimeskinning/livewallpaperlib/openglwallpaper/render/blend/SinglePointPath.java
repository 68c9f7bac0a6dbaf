/*
 * A path with one keyframe: evaluating, applying and deriving all act on that single PathPoint,
 * and applyAt ignores the percentage it is given.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathValue;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathPoint;

import java.util.Collections;

/**
 * Path of one point: its value holds at every percentage.
 */
final class SinglePointPath extends AbstractPath {
    private final PathPoint point;

    SinglePointPath(PathPoint point) {
        super(Collections.singletonList(point));
        this.point = point;
    }

    @Override
    public PathValue evaluateStart(PathTime time) {
        return this.point.evaluate(time);
    }

    @Override
    public boolean isMonotonic() {
        // Reports true without looking at the point, since one point has no neighbour to compare
        // with.
        return true;
    }

    @Override
    public void applyAt(float percentage, PathTime time) {
        this.point.init(time);
    }

    @Override
    protected Combiner createPathAt(float percentage) {
        PathPoint derived = this.point.withArgument(percentage);
        // Reuses this path when withArgument returns the same point, so nothing new is allocated
        // when the factor changes nothing.
        return derived == this.point ? this : new SinglePointPath(derived);
    }
}
