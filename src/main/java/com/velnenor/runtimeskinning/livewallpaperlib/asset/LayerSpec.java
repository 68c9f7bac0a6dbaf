/*
 * One sheet read from a skin stream: its size in pixels after dp scaling (0 means the viewport
 * size is used) and its top-level layer nodes in read order.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset;

import java.util.ArrayList;
import java.util.List;

public final class LayerSpec {
    private final float width;
    private final float height;
    private final List nodes = new ArrayList();

    public LayerSpec(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final void addNode(LayerNode node) {
        this.nodes.add(node);
    }

    /**
     * Returns the live list of top-level nodes; each node holds its own children.
     */
    public final List getNodes() {
        return this.nodes;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }
}
