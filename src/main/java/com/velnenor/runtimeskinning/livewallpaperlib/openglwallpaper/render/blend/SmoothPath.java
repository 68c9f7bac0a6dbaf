/*
 * Recognises point lists laid out as pairs sharing an argument, where each pair's second value
 * equals the next pair's first. It evaluates them as a LinearPath built from every pair's first
 * point plus the final point, without blending between points. getPoints still returns the full
 * control list, and createPathAt rebuilds from it.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathPoint;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;

import java.util.ArrayList;
import java.util.List;

public final class SmoothPath extends LinearPath {

    private final List controlPoints;

    private SmoothPath(List controlPoints, List points) {
        super(points);
        this.controlPoints = controlPoints;
    }

    @Override
    public final List getPoints() {
        return controlPoints;
    }

    @Override
    protected final Combiner createPathAt(float percentage) {
        // Keeps this instance when no control point changes; otherwise it tries the paired layout
        // again, then lets PathFactory choose.
        Combiner path = this;
        List points = interpolatePoints(controlPoints, percentage);
        if (points != null) {
            path = create(points);
            if (path == null) {
                path = PathFactory.create(points);
            }
        }

        return path;
    }

    /**
     * No blending: the first point from the table start whose argument is at or above the
     * percentage is applied alone, and the last point covers anything beyond.
     */
    @Override
    public final void applyAt(float percentage, PathTime time) {
        int index = indexFor(percentage);
        for (int i = index; i < pointArray.length - 1; i++) {
            if (percentage <= pointArray[i].argument) {
                pointArray[i].init(time);
                return;
            }
        }
        pointArray[pointArray.length - 1].init(time);
    }

    public static SmoothPath create(List points) {
        int length = points.size();
        // Four points is the minimum because the reduced list must reach LinearPath's three: for
        // arguments [0, 0, 1, 1] it holds points 0, 2 and 3.
        if (length < 4 || length % 2 == 1) {
            return null;
        }

        // Points must come in pairs sharing the same percentage.
        for (int i = 0; i < length - 1; i += 2) {
            PathPoint p1 = (PathPoint) points.get(i);
            PathPoint p2 = (PathPoint) points.get(i + 1);
            if (p1.argument != p2.argument) {
                return null;
            }
        }

        for (int i = 1; i < length - 1; i += 2) {
            PathPoint p1 = (PathPoint) points.get(i);
            PathPoint p2 = (PathPoint) points.get(i + 1);
            if (!p1.getValue().equals(p2.getValue())) {
                return null;
            }
        }

        List pathPoints = new ArrayList();
        for (int i = 0; i < length; i += 2) {
            pathPoints.add(points.get(i));
        }
        pathPoints.add(points.get(length - 1));

        return new SmoothPath(points, pathPoints);
    }
}
