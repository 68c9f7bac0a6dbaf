/*
 * Load job and result for one bitmap asset. load builds the atlas bitmap on the background thread;
 * getAssets uploads it on the GL thread. A result that is never delivered recycles its bitmap.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureAtlas;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureAtlasBuilder;

final class TextureAsset implements MediaAsset, LoadResult {
    private final TextureFactory factory;
    private final TextureAtlasBuilder builder;
    private final AssetId assetId;
    private TextureAtlas atlas;

    TextureAsset(TextureFactory factory, TextureAtlasBuilder builder, AssetId assetId) {
        this.factory = factory;
        this.builder = builder;
        this.assetId = assetId;
    }

    @Override
    public final LoadResult load() {
        this.atlas = this.builder.build();
        return this;
    }

    @Override
    public final MediaBundle getAssets() {
        return TextureFactory.loadTexture(this.factory, this.atlas, this.assetId);
    }

    @Override
    public final void release() {
        this.atlas.bitmap.recycle();
    }
}
