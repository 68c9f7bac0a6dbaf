/*
 * Result of TextureAtlasBuilder: the bitmap to upload for one asset and, for each descriptor asked
 * for, the descriptor of its pixels within that bitmap.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.graphics.Bitmap;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;

import java.util.Map;

public final class TextureAtlas {
    public final AssetId assetId;
    /**
     * Maps each original TextureDescriptor to its TextureDescriptor in bitmap coordinates.
     */
    public final Map regions;
    public final Bitmap bitmap;

    public TextureAtlas(AssetId assetId, Map regions, Bitmap bitmap) {
        this.assetId = assetId;
        this.regions = regions;
        this.bitmap = bitmap;
    }
}
