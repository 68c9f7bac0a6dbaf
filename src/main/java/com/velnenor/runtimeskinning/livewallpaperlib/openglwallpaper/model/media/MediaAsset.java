/*
 * A load job run by AsyncLoader. load runs on the loader's background thread and does no GL work.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

public interface MediaAsset {
    LoadResult load();
}
