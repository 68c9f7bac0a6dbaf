/*
 * Holds one node of a layer tree as built by SkinLoader.readNode: its source images, size, alpha,
 * rotation, scale, animation tracks and child nodes. collectSources walks the tree depth-first,
 * and scaleSize turns the stored size into factors relative to a given height.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset;

import java.util.List;
import java.util.Set;

public final class LayerNode {
    private final List keyframes;
    private final int id;
    private final float[] size;
    private final float alpha;
    private final float rotation;
    private final float scale;
    private final List children;
    private SourceImageId[] sources;

    public LayerNode(int id, SourceImageId[] sources, float width, float height, float alpha, float rotation, float scale, List keyframes, List children) {
        this.id = id;
        this.sources = sources;
        this.size = new float[]{width, height};
        this.alpha = alpha;
        this.rotation = rotation;
        this.scale = scale;
        this.keyframes = keyframes;
        this.children = children;
    }

    public final List getChildren() {
        return this.children;
    }

    public final int getId() {
        return this.id;
    }

    public final SourceImageId[] getSources() {
        return this.sources;
    }

    /**
     * Adds this node's sources, if any, then recurses into each child; children must be non-null,
     * since the loop uses the list without a check.
     */
    public final void collectSources(Set target) {
        if (this.sources != null) {
            for (SourceImageId tex : this.sources) {
                target.add(tex);
            }
        }

        for (LayerNode node : (List<LayerNode>) this.children) {
            node.collectSources(target);
        }
    }

    /**
     * Both results reduce to the stored size over height: size 200x100 with width 400 and height
     * 800 gives scaleX 0.5 and scaleY 0.125, and 0.5 * (400 / 800) = 0.25, so the result is {0.25,
     * 0.125}.
     */
    public final float[] scaleSize(float width, float height) {
        float w = this.size[0];
        float h = this.size[1];
        float scaleX = w / width;
        float scaleY = h / height;
        return new float[]{scaleX * (width / height), scaleY};
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final float getScale() {
        return this.scale;
    }

    public final List getKeyframes() {
        return this.keyframes;
    }
}
