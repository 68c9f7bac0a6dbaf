/*
 * The outcome of a MediaAsset's load. getAssets runs on the GL thread and does the GL upload.
 * release frees a result that was cancelled and never delivered.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

public interface LoadResult {
    MediaBundle getAssets();

    void release();
}
