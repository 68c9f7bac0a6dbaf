/*
 * The renderables made from one asset, keyed by the material each one shows.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.Material;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.Renderable;

import java.util.Map;

public final class MediaBundle {
    public final AssetId asset;
    public final Map<Material, Renderable> renderables;

    MediaBundle(AssetId asset, Map renderables) {
        this.asset = asset;
        this.renderables = renderables;
    }
}
