package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;

/**
 * A float keyframe; between two of them the value is interpolated linearly.
 */
public final class PathSegment extends PathPoint {
    private final float value;

    public PathSegment(float argument, float value) {
        super(argument);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    float getPosition() {
        return this.value;
    }

    @Override
    public void init(PathTime time) {
        time.setValue(this.value);
    }

    /**
     * The fraction is the path percentage, which lies between this point's argument and the other
     * point's.
     */
    @Override
    public void apply(PathPoint other, float fraction, PathTime time) {
        float f = (fraction - this.argument) / (other.argument - this.argument);
        time.setValue(this.value + (other.getPosition() - this.value) * f);
    }

    /**
     * The point with its value scaled by the factor, or this point when that changes nothing.
     */
    @Override
    public PathPoint withArgument(float factor) {
        float scaled = this.value * factor;
        return scaled == this.value ? this : new PathSegment(this.argument, scaled);
    }
}
