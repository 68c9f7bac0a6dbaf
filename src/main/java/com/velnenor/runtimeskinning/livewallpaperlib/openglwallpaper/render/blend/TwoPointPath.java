/*
 * A path between two keyframes. applyAt picks, by percentage, which point writes into the PathTime
 * or blends between them, and createPathAt derives both points for a factor.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathValue;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathPoint;

import java.util.Arrays;

/**
 * Path of two points: the first value up to its percentage, the second from its percentage on,
 * and interpolated in between.
 */
final class TwoPointPath extends AbstractPath {
    private final PathPoint first;
    private final PathPoint second;

    TwoPointPath(PathPoint first, PathPoint second) {
        super(Arrays.asList(first, second));
        this.first = first;
        this.second = second;
    }

    @Override
    public PathValue evaluateStart(PathTime time) {
        // The start value comes from the first point alone.
        return this.first.evaluate(time);
    }

    @Override
    public boolean isMonotonic() {
        // Reports true without comparing the two points' values.
        return true;
    }

    @Override
    public void applyAt(float percentage, PathTime time) {
        // Example: with arguments 0.2 and 0.8, a percentage of 0.1 or exactly 0.2 writes the first
        // point, 0.9 writes the second, and 0.5 goes to first.apply with the second point and 0.5.
        if (percentage <= this.first.argument) {
            this.first.init(time);
        } else if (percentage >= this.second.argument) {
            this.second.init(time);
        } else {
            this.first.apply(this.second, percentage, time);
        }
    }

    @Override
    protected Combiner createPathAt(float percentage) {
        PathPoint derivedFirst = this.first.withArgument(percentage);
        PathPoint derivedSecond = this.second.withArgument(percentage);
        // The path is reused only when both points come back unchanged; if either changes, a new
        // path is built from both derived points.
        if (derivedFirst == this.first && derivedSecond == this.second) {
            return this;
        }
        return new TwoPointPath(derivedFirst, derivedSecond);
    }
}
