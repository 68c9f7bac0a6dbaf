/*
 * Creates the load jobs for one MediaType. SceneRenderer keeps one factory per type and asks it for
 * a MediaAsset that loads the given materials of one asset.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;

import java.util.List;

public interface MediaFactory {
    MediaType getType();

    MediaAsset create(AssetId assetId, List materials);
}
