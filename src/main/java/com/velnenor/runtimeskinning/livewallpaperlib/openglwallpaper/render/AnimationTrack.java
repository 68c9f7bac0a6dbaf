/*
 * Holds one animation track's settings and the path it follows at the moment. The constructor
 * checks the attributes and sets currentPath to initialPath. updatePath then, on the X and Y axes
 * only, swaps in the path that initialPath gives for a fraction. It reports whether the path
 * object changed, so callers can skip unchanged work.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.CoordinateMode;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.Interpolation;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.Combiner;

import java.util.List;

public final class AnimationTrack {

    public final TrackTarget axis;
    public final TrackInput trackType;
    public final Interpolation interpolation;
    public final int duration;
    /**
     * Must be -1 or greater; the constructor rejects anything lower.
     */
    public final int repeatCount;
    public final List keyFrames;

    private CoordinateMode coordinateMode;
    private final Combiner initialPath;
    private Combiner currentPath;

    public AnimationTrack(TrackTarget axis, TrackInput trackType,
            CoordinateMode coordinateMode, Interpolation interpolation, int duration, int repeatCount,
            List keyFrames, Combiner initialPath) {
        if (axis == null || trackType == null || coordinateMode == null
                || interpolation == null || repeatCount < -1 || keyFrames == null
                || initialPath == null) {
            throw new IllegalArgumentException("Invalid attributes");
        }
        // Only ANIMATION and CLOCK_REPEAT tracks need a positive duration; other inputs accept a
        // zero or negative duration.
        switch (trackType) {
        case ANIMATION:
        case CLOCK_REPEAT:
            if (duration <= 0) {
                throw new IllegalArgumentException("Duration must be positive");
            }
            break;
        default:
            break;
        }

        this.axis = axis;
        this.trackType = trackType;
        this.coordinateMode = coordinateMode;
        this.interpolation = interpolation;
        this.duration = duration;
        this.repeatCount = repeatCount;
        this.keyFrames = keyFrames;
        this.initialPath = initialPath;

        this.currentPath = this.initialPath;
    }

    public final Combiner getCurrentPath() {
        return currentPath;
    }

    /**
     * RELATIVE mode follows percentage and any other mode follows progress. A fraction of exactly
     * 1 keeps initialPath itself instead of a derived path. The change test compares references,
     * and AbstractPath caches one path per percentage, so a repeated fraction yields the same
     * object and returns false.
     */
    public final boolean updatePath(float percentage, float progress) {
        boolean updated;

        switch (axis) {
        case X:
        case Y:
            float perc = coordinateMode == CoordinateMode.RELATIVE ? percentage : progress;
            Combiner path = (perc != 1) ? initialPath.getPathAt(perc) : initialPath;

            if (currentPath != path) {
                currentPath = path;
                updated = true;
            } else {
                updated = false;
            }
            break;
        // Other axes always fall back to initialPath and report no change, even if currentPath
        // held a derived path before.
        default:
            currentPath = initialPath;
            updated = false;
            break;
        }

        return updated;
    }

}
