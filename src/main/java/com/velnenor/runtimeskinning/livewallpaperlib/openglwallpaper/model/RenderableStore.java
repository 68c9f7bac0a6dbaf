/*
 * Stores renderables by asset and material, and releases the ones no longer needed. prune works
 * out, for each stored asset, the materials the given source images still use: the full material
 * when the asset is a full image, and the thumbnail material only while that image's full version
 * is not stored. It releases everything else and drops assets left with no materials.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.SourceImageId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.Renderable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class RenderableStore {
    /**
     * Maps each AssetId to a map from Material to Renderable.
     */
    private final Map renderables = new HashMap();

    public final void prune(Set sourceImages) {
        Iterator cacheIter = this.renderables.entrySet().iterator();

        while (cacheIter.hasNext()) {
            Map.Entry cached = (Map.Entry) cacheIter.next();
            AssetId assetId = (AssetId) cached.getKey();
            Map value = (Map) cached.getValue();
            Set usedMaterials = new HashSet();

            for (Object img : sourceImages) {
                SourceImageId imageId = (SourceImageId) img;
                // The full material is always kept. A thumbnail is kept only until its full
                // version is stored. For example, once the full image is stored, the thumbnail
                // entry falls out of usedMaterials and is released.
                if (imageId.fullImage.equals(assetId)) {
                    usedMaterials.add(imageId.fullMaterial);
                } else if (imageId.thumbImage.equals(assetId) && this.get(imageId.fullImage, imageId.fullMaterial) == null) {
                    usedMaterials.add(imageId.thumbMaterial);
                }
            }

            Iterator materialsIter = value.entrySet().iterator();

            while (materialsIter.hasNext()) {
                Map.Entry entry = (Map.Entry) materialsIter.next();
                // The entry is removed from the map before release(), so the map never holds a
                // released renderable.
                if (!usedMaterials.contains(entry.getKey())) {
                    materialsIter.remove();
                    ((Renderable) entry.getValue()).release();
                }
            }

            // An asset with no remaining materials is dropped entirely.
            if (value.isEmpty()) {
                cacheIter.remove();
            }
        }

    }

    public final void put(AssetId assetId, Material material, Renderable renderable) {
        Map materialsMap = (Map) this.renderables.get(assetId);
        if (materialsMap == null) {
            materialsMap = new HashMap();
            this.renderables.put(assetId, materialsMap);
        }
        materialsMap.put(material, renderable);
    }

    public final Renderable get(AssetId assetId, Material material) {
        Map materialsMap = (Map) this.renderables.get(assetId);
        return materialsMap == null ? null : (Renderable) materialsMap.get(material);
    }
}
