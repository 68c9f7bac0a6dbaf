/*
 * Collects what a skin load produces: SkinLoader appends SoundEntry items through addImage and one
 * LayerSpec per load through addSheet, and callers read them back through the getters, which
 * return the live lists.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.SoundEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AssetBundle {
    private final List images = new ArrayList();
    private final List sheets = new ArrayList();

    public final void addImage(SoundEntry entry) {
        this.images.add(entry);
    }

    public final void addSheet(LayerSpec spec) {
        this.sheets.add(spec);
    }

    public final List getImages() {
        return this.images;
    }

    public final List getSheets() {
        return this.sheets;
    }

    /**
     * Walks each sheet's top-level nodes, and each node recurses into its children, so one HashSet
     * gathers every SourceImageId in the trees, with equal ids collapsing into one entry.
     */
    public final Set collectSourceImages() {
        HashSet result = new HashSet();
        Iterator sheetIterator = this.sheets.iterator();

        while (sheetIterator.hasNext()) {
            LayerSpec entry = (LayerSpec) sheetIterator.next();
            Iterator nodeIterator = entry.getNodes().iterator();

            while (nodeIterator.hasNext()) {
                LayerNode node = (LayerNode) nodeIterator.next();
                node.collectSources(result);
            }
        }

        return result;
    }
}
