package com.velnenor.runtimeskinning.livewallpaperlib.layouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a pair of loadable background and foreground frames.
 */
public final class LoadableFrames {

    /**
     * Background frames.
     */
    public final List<LoadableFrame> backgroundFrames;

    /**
     * Foreground frames.
     */
    public final List<LoadableFrame> foregroundFrames;

    /**
     * Construct new LoadableFrames with the given lists. For each provided
     * null value, an empty list will be constructed instead.
     *
     * @param bg background frames
     * @param fg foreground frames
     */
    public LoadableFrames(final List<LoadableFrame> bg, final List<LoadableFrame> fg) {
        // A given list is stored directly, not copied, so later changes by the caller show up
        // here.
        backgroundFrames = bg == null ? new ArrayList<LoadableFrame>() : bg;
        foregroundFrames = fg == null ? new ArrayList<LoadableFrame>() : fg;
    }

    /**
     * Construct new empty {@link LoadableFrames}.
     */
    public LoadableFrames() {
        this(null, null);
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "LoadableFrames{bg=" + backgroundFrames + ", fg=" + foregroundFrames + "}";
    }

}
