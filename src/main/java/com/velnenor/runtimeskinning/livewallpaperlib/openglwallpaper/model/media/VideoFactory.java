/*
 * Produces video media: create returns a VideoAsset, and loadVideos makes a VideoPlayer per
 * VideoDescriptor. Each player gets its own GlTexture and a stream looked up in the playback cache
 * under a key built from the asset id and descriptor.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

import android.content.Context;
import android.util.Log;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.LoadBudget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.GlTexture;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.VideoPlayer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.Schedule;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.VideoStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VideoFactory implements MediaFactory {

    /**
     * Package-private so loadVideos can read them through its factory argument.
     */
    final Context context;

    final LoadBudget loadBudget;

    final PlaybackCache playbackCache;

    final RenderSurface renderSurface;

    // Creates a player for every video descriptor; a video missing from the cache gets an empty stream.
    static MediaBundle loadVideos(VideoFactory factory, AssetId assetId, List list) {
        Map map = new HashMap<>();
        for (VideoDescriptor descriptor : (List<VideoDescriptor>) list) {
            // Equal descriptors give the same key and map slot, so duplicates in the list leave
            // one entry, the last player created.
            PlaybackKey key = PlaybackKey.forVideo(assetId, descriptor);
            VideoStream stream = factory.playbackCache.get(key);
            if (stream == null) {
                Log.w("VideoFactory", "Missing video for " + key);
                // The empty Schedule stands in so every descriptor still gets a player.
                stream = new Schedule();
            }
            map.put(descriptor, new VideoPlayer(new GlTexture(factory.loadBudget), factory.renderSurface, stream, assetId, descriptor, factory.context));
        }
        return new MediaBundle(assetId, map);
    }

    public VideoFactory(Context context, LoadBudget loadBudget, PlaybackCache playbackCache, RenderSurface renderSurface) {
        this.context = context;
        this.loadBudget = loadBudget;
        this.playbackCache = playbackCache;
        this.renderSurface = renderSurface;
    }

    @Override
    public final MediaType getType() {
        return MediaType.video;
    }

    @Override
    public final MediaAsset create(AssetId assetId, List list) {
        return new VideoAsset(this, assetId, list);
    }
}
