package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathValue;

import java.util.List;

/**
 * A keyframe path over the percentage range 0..1 that writes its value at a percentage into a
 * PathTime target.
 */
public interface Combiner {
    List getPoints();

    /**
     * The path with every point derived for the given factor (see PathPoint.withArgument).
     */
    Combiner getPathAt(float percentage);

    PathValue evaluateStart(PathTime time);

    boolean isMonotonic();

    void applyAt(float percentage, PathTime time);
}
