/*
 * Places rectangles by id in a bin of fixed size and tracks the bounding box of everything placed
 * so far. Each placement goes to the wrapped packer with the rectangle's size. A non-null result
 * gives the top-left corner as a Point, and the rectangle is stored
 * under its id. area, width and height report the bounding box, not the bin.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SkinSupport;
import android.util.SparseArray;

public final class RectPacker {
    private final SkinSupport packer;
    private final SparseArray rects;
    private int maxRight;
    private int maxBottom;

    public RectPacker(int mode, int width, int height) {
        this.rects = new SparseArray();
        this.maxRight = 0;
        this.maxBottom = 0;
        this.packer = new SkinSupport(mode, width, height, 0);
    }

    public final boolean place(int id, int width, int height) {
        Point p = this.packer.place(width, height);
        // A null result makes place return false, and TextureAtlasBuilder.pack then drops this
        // packer.
        if (p == null) {
            return false;
        } else {
            Rect rect = new Rect(p.x, p.y, p.x + width, p.y + height);
            this.rects.put(id, rect);
            this.maxRight = rect.right > maxRight ? rect.right : maxRight;
            this.maxBottom = rect.bottom > maxBottom ? rect.bottom : maxBottom;
            return true;
        }
    }

    /**
     * This is the area of the used bounding box. For example, rects (0,0,100,50) and
     * (100,0,160,80) give 160 × 80 = 12800.
     */
    public final int area() {
        return maxRight * maxBottom;
    }

    public final int width() {
        return maxRight;
    }

    public final int height() {
        return this.maxBottom;
    }

    public final Rect getRect(int id) {
        // Returns null for an id that was never placed.
        return (Rect) rects.get(id);
    }
}
