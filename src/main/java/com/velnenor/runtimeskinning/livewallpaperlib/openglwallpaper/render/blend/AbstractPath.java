package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for paths; it caches the derived path for each percentage so the same float always
 * returns the same instance.
 */
public abstract class AbstractPath implements Combiner {

    // Caches the paths created by getPathAt, keyed by percentage.
    private final Map pathCache = new HashMap();
    /**
     * Held as passed in, not copied; getPoints returns this same list.
     */
    private final List points;

    /**
     * Constructs a new <code>AbstractPath</code>.
     *
     * @param points
     *            the list of {@link com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathPoint}
     *            points.
     */
    protected AbstractPath(List points) {
        this.points = points;
    }

    /**
     * Returns the list of points.
     *
     * @return the list of points.
     */
    @Override
    public List getPoints() {
        return points;
    }

    @Override
    public final Combiner getPathAt(float percentage) {
        // Key lookup uses boxed Float equality, so percentages must match bit for bit to hit the
        // cache. A null result is stored but never recognised as cached, so it is recomputed on
        // every call.
        Combiner result = (Combiner) pathCache.get(percentage);
        if (result == null) {
            result = createPathAt(percentage);
            pathCache.put(percentage, result);
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + getPoints() + "]";
    }

    /**
     * Creates the path for the specified percentage. This performs the backing operation for the
     * {@link #getPathAt(float)} method, which caches the results; it is called only when no path
     * for the percentage is cached yet.
     *
     * @param percentage The percentage at where to create the path
     * @see #getPathAt(float)
     * @return the path for the percentage
     */
    protected abstract Combiner createPathAt(float percentage);
}
