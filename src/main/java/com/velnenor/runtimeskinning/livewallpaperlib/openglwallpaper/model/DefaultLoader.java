/*
 * The RenderableCache of a SceneRenderer. Renderables come from the renderer's store, so a miss
 * (not loaded yet) gives null and the cache falls back to the thumbnail. The scale of an asset is
 * the ratio of the display density to the asset's density.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.Renderable;

final class DefaultLoader extends RenderableCache {
    private final SceneRenderer renderer;

    DefaultLoader(SceneRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected Renderable createRenderable(AssetId image, Material material) {
        return this.renderer.cache.get(image, material);
    }

    @Override
    protected float getScale(AssetId image) {
        return (float) this.renderer.displayDensity / image.density;
    }
}
