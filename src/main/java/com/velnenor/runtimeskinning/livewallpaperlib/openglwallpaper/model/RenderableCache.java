/*
 * Caches one TextureRef per source image and scale, built through subclass hooks. A lookup
 * tries the full image first and falls back to the thumbnail. When the full version arrives later,
 * fillRenderables switches every cached scale of that image over to it. prune drops the source
 * images that are not in the given set.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.util.Log;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.SourceImageId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.Renderable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class RenderableCache {
    /**
     * Maps each SourceImageId to a map from Float scale to TextureRef.
     */
    private final Map cache = new HashMap();

    /**
     * Keeps only the entries whose source image is in the given set and removes all others.
     */
    public final void prune(Set usedSourceImages) {
        Iterator cacheIter = this.cache.keySet().iterator();

        while(cacheIter.hasNext()) {
            if (!usedSourceImages.contains(cacheIter.next())) {
                cacheIter.remove();
            }
        }

    }

    public final TextureRef get(SourceImageId id, float toScale) {
        // The inner map is created before creation is tried, so a source image stays keyed even
        // when both attempts return null.
        Map sizeMap = (Map)cache.get(id);
        if(sizeMap == null) {
            sizeMap = new HashMap();
            cache.put(id, sizeMap);
        } else {
            // The float is boxed, so only an exactly equal scale value is a hit.
            TextureRef renderable = (TextureRef)sizeMap.get(toScale);
            if(renderable != null) {
                return renderable;
            }
        }

        // The full image is tried first. The thumbnail is used only when the subclass returns no
        // renderable for the full one.
        TextureRef renderable = this.create(id.fullImage, id.fullMaterial, toScale);
        if(renderable != null) {
            sizeMap.put(toScale, renderable);
            return renderable;
        } else {
            renderable = this.create(id.thumbImage, id.thumbMaterial, toScale);
            if(renderable != null) {
                sizeMap.put(toScale, renderable);
                return renderable;
            } else {
                return null;
            }
        }
    }

    private TextureRef create(AssetId image, Material material, float toScale) {
        Renderable renderable = this.createRenderable(image, material);
        // getScale describes the asset actually used, so a thumbnail fallback carries the
        // thumbnail's scale next to the requested one.
        return renderable == null ? null : new TextureRef(toScale, this.getScale(image), renderable);
    }

    protected abstract Renderable createRenderable(AssetId image, Material material);

    protected abstract float getScale(AssetId image);

    /**
     * Called with the renderables loaded for one full image, keyed by material. Entries whose
     * thumbnail is that same image are skipped, because their full version is already in use.
     */
    public final void fillRenderables(AssetId fullImage, Map renderables) {
        for (Object o : this.cache.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            SourceImageId sourceImage = (SourceImageId) entry.getKey();
            if (sourceImage.fullImage.equals(fullImage) && !sourceImage.fullImage.equals(sourceImage.thumbImage)) {
                Renderable fullRenderable = (Renderable) renderables.get(sourceImage.fullMaterial);
                if (fullRenderable == null) {
                    Log.w("RenderableCache", "Loaded full version of " + sourceImage + " but got no renderable for it");
                } else {
                    float scale = this.getScale(sourceImage.fullImage);


                    for (Object value : ((Map) entry.getValue()).values()) {
                        TextureRef scaledRenderable = (TextureRef) value;
                        // Every requested scale of this source image is updated together, and each
                        // takes the full image's scale.
                        scaledRenderable.setRenderable(scale, fullRenderable);
                    }
                }
            }
        }
    }
}
