/*
 * Evaluates a path of three or more PathPoints ordered by argument, blending between the two
 * points that bracket a percentage. The constructor copies the points into an array and builds a
 * 32-entry table. For each evenly spaced percentage, the table holds the index just before the
 * first point at or beyond it, so applyAt starts its scan near the right segment. createPathAt
 * rebuilds the path from each point's form at a given percentage.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathPoint;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathValue;

import java.util.ArrayList;
import java.util.List;

class LinearPath extends AbstractPath {

    private final List pointList;
    protected final PathPoint[] pointArray;
    /**
     * Entry i covers percentage i/31.
     */
    private final int[] segmentIndex;

    public LinearPath(List points) {
        super(points);
        if (points.size() < 3) {
            throw new IllegalArgumentException(
                    "This path implementation is meant to be used with at least 3 points.");
        }

        this.pointList = points;
        this.pointArray = new PathPoint[points.size()];
        for (int i = 0; i < this.pointArray.length; i++) {
            this.pointArray[i] = (PathPoint) points.get(i);
        }

        // Lookup table: starting segment index for 32 evenly spaced percentages.
        segmentIndex = new int[32];
        int segmentStartIndex = 0;
        for (int i = 0; i < segmentIndex.length; i++) {
            // With arguments {0, 0.5, 1}, entry 16 (about 0.516) stops the scan at index 2 and
            // backs up to 1, while entry 0 stays 0. Backing up one keeps the point below the
            // percentage as the segment start, and the next entry's scan resumes from there.
            float percentage = (float) i / (segmentIndex.length - 1);
            while (segmentStartIndex < pointArray.length
                    && !(pointArray[segmentStartIndex].argument >= percentage)) {
                segmentStartIndex++;
            }
            segmentStartIndex = Math.max(segmentStartIndex - 1, 0);
            segmentIndex[i] = segmentStartIndex;
        }
    }

    @Override
    public PathValue evaluateStart(PathTime time) {
        return this.pointArray[0].evaluate(time);
    }

    /**
     * Truncates to a bucket: 0.5 gives 15.5, so entry 15. Values below 0, or at and above 1, clamp
     * to the first and last entries.
     */
    protected final int indexFor(float percentage) {
        int index = (int) (percentage * (this.segmentIndex.length - 1));
        return index <= 0 ? this.segmentIndex[0]
                : index >= segmentIndex.length - 1 ? this.segmentIndex[this.segmentIndex.length - 1]
                        : this.segmentIndex[index];
    }

    @Override
    public boolean isMonotonic() {
        return true;
    }

    /**
     * Skips points below the percentage, then blends from the last skipped point to the first
     * point at or above it. If no point was skipped, the percentage lies at or before that point,
     * so it is used alone. If every point is below, the last point is used alone.
     */
    @Override
    public void applyAt(float percentage, PathTime time) {
        PathPoint previousPoint = null;
        for (int i = indexFor(percentage); i < pointArray.length; i++) {
            PathPoint currentPoint = pointArray[i];
            if (!(currentPoint.argument >= percentage)) {
                previousPoint = currentPoint;
                continue;
            }

            if (previousPoint == null) {
                currentPoint.init(time);
            } else {
                previousPoint.apply(currentPoint, percentage, time);
            }
            return;
        }
        previousPoint.init(time);
    }

    @Override
    protected Combiner createPathAt(float percentage) {
        List points = interpolatePoints(pointList, percentage);
        return points == null ? null : new LinearPath(points);
    }

    /**
     * Returns null when every point's withArgument gives back the same instance, so createPathAt
     * yields null instead of an identical path. Change is detected by reference, not by value.
     */
    protected static List interpolatePoints(List pointList,
            float percentage) {
        List points = new ArrayList(pointList.size());
        boolean changed = false;
        for (Object point : pointList) {
            PathPoint oldPoint = (PathPoint) point;
            PathPoint newPoint = oldPoint.withArgument(percentage);
            if (newPoint != oldPoint) {
                changed = true;
            }
            points.add(newPoint);
        }
        return changed ? points : null;
    }
}
