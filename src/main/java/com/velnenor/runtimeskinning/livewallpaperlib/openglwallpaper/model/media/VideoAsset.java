/*
 * Load job and result for the video descriptors of one asset. Nothing is done off the GL thread:
 * load returns at once, and getAssets creates the players on the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;

import java.util.List;

final class VideoAsset implements MediaAsset, LoadResult {
    private final VideoFactory factory;
    private final AssetId assetId;
    private final List descriptors;

    VideoAsset(VideoFactory factory, AssetId assetId, List descriptors) {
        this.factory = factory;
        this.assetId = assetId;
        this.descriptors = descriptors;
    }

    @Override
    public final LoadResult load() {
        return this;
    }

    @Override
    public final MediaBundle getAssets() {
        return VideoFactory.loadVideos(this.factory, this.assetId, this.descriptors);
    }

    @Override
    public final void release() {
        // Players are only created in getAssets, so an undelivered result holds nothing to free.
    }
}
