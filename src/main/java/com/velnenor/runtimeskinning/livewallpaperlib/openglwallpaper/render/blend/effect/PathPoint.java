package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.blend.path.PathElement;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathValue;

/**
 * A path point keyed by a float argument; withArgument returns the point derived for a factor (a
 * new point, since the fields are final, or this point when the factor changes nothing).
 */
public abstract class PathPoint implements PathElement {
    public final float argument;



    public abstract void apply(PathPoint other, float fraction, PathTime time);

    public abstract Object getValue();



    abstract float getPosition();

    public abstract PathPoint withArgument(float argument);

    public abstract void init(PathTime time);

    public PathValue evaluate(PathTime time) {
        init(time);
        return time;
    }

    public PathPoint(float argument) {
        this.argument = argument;
    }

    public String toString() {
        // Calls the subclass getValue, so toString fails if getValue does before the subclass sets
        // its value.
        return "Point{argument=" + this.argument + ", value=" + this.getValue() + '}';
    }
}
