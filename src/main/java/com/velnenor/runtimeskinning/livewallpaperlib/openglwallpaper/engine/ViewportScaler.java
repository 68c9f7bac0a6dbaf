/*
 * Fits one scene measured in widthUnits by heightUnits to the viewport, sizing it to the screen
 * height and scaling it up when the screen is relatively wider than the content. Scale and track
 * drawable offsets are recomputed lazily, before drawing, whenever the viewport size changes, and
 * hitTest maps touches back through the same scale.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.graphics.RectF;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable.TrackDrawable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneNode;

import java.util.List;
import java.util.Objects;

public final class ViewportScaler {

    private final Viewport viewport;

    private final float widthUnits;

    private final float heightUnits;

    private final SceneNode[] nodes;

    private final List layers;

    private final ViewportSizeCheck sizeCheck;

    private float scale;

    public ViewportScaler(float widthUnits, float heightUnits, Viewport viewport, SceneNode[] nodes, List layers) {
        this.scale = 1.0f;
        this.viewport = viewport;
        this.widthUnits = widthUnits;
        this.heightUnits = heightUnits;
        this.nodes = nodes;
        this.layers = layers;
        this.sizeCheck = new ViewportSizeCheck(Objects.requireNonNull(this.viewport));
        updateScale();
    }

    public final void draw(QuadBatcher clock) {
        updateScale();
        clock.setScale(this.scale);
        for (SceneNode node : this.nodes) {
            node.draw(clock, false);
        }
    }

    private void updateScale() {
        if (this.sizeCheck.needsUpdate()) {
            int[] size = this.viewport.getSize();
            // max is how far height-fitted content overhangs the screen width, 0 if it fits: 16x9
            // units on 1080x1920 px gives 1920/9*16 = 3413 px, so max = 3413/1080 - 1 ≈ 2.16.
            float max = Math.max(((((float) size[1]) / this.heightUnits) * this.widthUnits) / ((float) size[0]), 1.0f) - 1.0f;
            float offset = (-this.viewport.getRect().width()) * max;
            float unit = 1.0f / this.heightUnits;
            for (TrackDrawable event : (List<TrackDrawable>) this.layers) {
                event.setOffset(offset, unit);
            }
            int[] size2 = this.viewport.getSize();
            float aspect = ((float) size2[0]) / ((float) size2[1]);
            // Scale exceeds 1 only for wide screens, e.g. 9x16 units on 1920x1080 gives
            // 1920/(1080/16*9) ≈ 3.16.
            this.scale = this.widthUnits / this.heightUnits < aspect ? ((float) size2[0]) / ((((float) size2[1]) / this.heightUnits) * this.widthUnits) : 1.0f;
        }
    }

    public final Integer hitTest(float x, float y) {
        int[] size = this.viewport.getSize();
        RectF rect = this.viewport.getRect();
        Integer num = null;
        // Pixels become viewport-rect units centred at 0 with y up, divided by scale; the screen
        // centre maps to (0, 0).
        float[] point = new float[]{((x / ((float) size[0])) - 0.5f) * rect.width() / this.scale, ((-y) / ((float) size[1]) + 0.5f) * rect.height() / this.scale};
        for (int i = this.nodes.length - 1; i >= 0; i--) {
            num = this.nodes[i].pick(point[0], point[1]);
            if (num != null) {
                return num;
            }
        }
        return num;
    }

    public final List getLayers() {
        return this.layers;
    }
}
