/*
 * The job AsyncLoader submits for one MediaAsset. call runs on the loader's background thread and
 * returns what the asset's load gives, so the future's value is a LoadResult.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.LoadResult;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.MediaAsset;

import java.util.concurrent.Callable;

final class LoadJob implements Callable<LoadResult> {
    private final MediaAsset request;

    LoadJob(AsyncLoader loader, MediaAsset request) {
        this.request = request;
    }

    @Override
    public final LoadResult call() {
        return this.request.load();
    }
}
