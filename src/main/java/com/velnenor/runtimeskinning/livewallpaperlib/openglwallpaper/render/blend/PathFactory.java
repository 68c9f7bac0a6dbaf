/*
 * Builds and simplifies Combiner paths from lists of PathPoints. create picks an implementation by
 * point count, trying SmoothPath first and falling back to LinearPath for three or more points.
 * simplify reduces a path to PathSegments that mark where its values hold and where they change.
 * It trims redundant entries with removeDuplicates and passes the result back to create.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathPoint;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PathFactory {

    public static Combiner create(List points) {
        Combiner path;
        // Lists of two or fewer points never reach LinearPath, which rejects fewer than three.
        switch (points.size()) {
        case 0:
            throw new IllegalArgumentException("At least one point must be defined");
        case 1:
            path = new SinglePointPath((PathPoint) points.get(0));
            break;
        case 2:
            path = new TwoPointPath((PathPoint) points.get(0), (PathPoint) points.get(1));
            break;
        default:
            path = SmoothPath.create(points);
            if (path == null) {
                path = new LinearPath(points);
            }
            break;
        }

        return path;
    }

    /**
     * Returns null for a path with at most one point, or one whose values are all equal.
     */
    public static Combiner simplify(Combiner path) {
        List points = path.getPoints();
        if (points.size() <= 1) {
            path = null;
        } else {
            List simplifiedPointList = new ArrayList();

            // Indices where the run of equal consecutive values starts or ends.
            List changePoints = new ArrayList();
            boolean same = true;
            // The loop runs one past the end with isSame forced true, which closes a trailing run
            // of changing values. For values [A, A, B, C, C] it records 1 (end of the A run) and 3
            // (start of the C run); for [A, B, C] it records 0 and 2.
            for (int i = 1; i <= points.size(); i++) {
                boolean isSame = i < points.size()
                        ? ((PathPoint) points.get(i)).getValue()
                        .equals(((PathPoint) points.get(i - 1)).getValue())
                        : true;
                if (isSame != same) {
                    changePoints.add(i - 1);
                }
                same = isSame;
            }

            if (changePoints.isEmpty()) {
                path = null;
            } else {
                float percentage = 0f;
                boolean previousWasInterpolated = true;
                // previousWasInterpolated flips at each change point. On a point reached while it
                // is true, a segment from the previous percentage to this point's argument is
                // added, unless that span is zero, and then a zero-length one at the point;
                // otherwise only the zero-length one is added. With arguments [0, 0.25, 0.5, 0.75,
                // 1] for [A, A, B, C, C], this gives (0, 0.25), (0.25, 0), then (0.75, 0).
                for (Object point : changePoints) {
                    int lastKeyFramePoint = (Integer) point;

                    float nextPercentage = ((PathPoint) points.get(lastKeyFramePoint)).argument;
                    if (!previousWasInterpolated) {
                        simplifiedPointList.add(new PathSegment(nextPercentage, 0f));
                    } else {
                        if (percentage != nextPercentage) {
                            simplifiedPointList.add(new PathSegment(percentage,
                                    nextPercentage - percentage));
                        }
                        simplifiedPointList.add(new PathSegment(nextPercentage, 0f));
                    }

                    previousWasInterpolated = !previousWasInterpolated;
                    percentage = nextPercentage;
                }

                // Any gap up to 1 is closed with a segment of length diff, extended by the first
                // point's argument when the first and last values match. In the example 0.25
                // remains and A differs from C, so (0.75, 0.25) and (1, 0) are appended.
                float diff = 1f - percentage;
                if (diff > 0f) {
                    float offsetPercentage = ((PathPoint) points.get(0)).getValue()
                            .equals(((PathPoint) points.get(points.size() - 1)).getValue())
                            ? ((PathPoint) points.get(0)).argument : 0f;
                    simplifiedPointList.add(new PathSegment(percentage, diff + offsetPercentage));
                    simplifiedPointList.add(new PathSegment(1f, offsetPercentage));
                }

                removeDuplicates(simplifiedPointList);

                path = create(simplifiedPointList);
            }
        }

        return path;
    }

    /**
     * Expects a non-empty list, which simplify provides because each change point adds a segment.
     * In a run of three or more equal values, the middle entries are removed so only the first and
     * last remain, e.g. [X, X, X, Y] becomes [X, X, Y]. The same is then done for equal arguments,
     * and a final entry equal in value to the one before it is dropped.
     */
    private static void removeDuplicates(List points) {
        Object lastValue = ((PathPoint) points.get(0)).getValue();
        int adjacentCount = 0;
        int pathCount = 1;
        while (pathCount < points.size()) {
            Object value = ((PathPoint) points.get(pathCount)).getValue();

            if (Objects.equals(lastValue, value)) {
                if (++adjacentCount == 2) {
                    // Removes the previous entry and steps the index back, so the next pass reads
                    // the element that shifted into this slot; adjacentCount drops to 1 because
                    // the kept pair still matches.
                    points.remove((pathCount--) - 1);
                    adjacentCount--;
                }
            } else {
                adjacentCount = 0;
            }

            lastValue = value;
            pathCount++;
        }

        float lastPercentage = ((PathPoint) points.get(0)).argument;
        adjacentCount = 0;
        pathCount = 1;
        while (pathCount < points.size()) {
            float currentPercentage = ((PathPoint) points.get(pathCount)).argument;
            if (Objects.equals(lastPercentage, currentPercentage)) {
                if (++adjacentCount == 2) {
                    points.remove((pathCount--) - 1);
                    adjacentCount--;
                }
            } else {
                adjacentCount = 0;
            }

            lastPercentage = currentPercentage;
            pathCount++;
        }

        int lastItemIndex = points.size() - 1;
        if (lastItemIndex > 0) {
            Object lastPreviousItem = ((PathPoint) points.get(lastItemIndex - 1)).getValue();
            Object lastItem = ((PathPoint) points.get(lastItemIndex)).getValue();
            if (lastPreviousItem.equals(lastItem)) {
                points.remove(lastItemIndex);
            }
        }
    }
}
