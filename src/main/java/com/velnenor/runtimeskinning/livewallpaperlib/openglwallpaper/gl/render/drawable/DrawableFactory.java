package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ChannelResolver;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.AnimationTrack;

/**
 * Binds a track to the channel of its node's property, the scene environment and the scene.
 */
public final class DrawableFactory {
    public static TrackDrawable create(AnimationTrack track, ChannelResolver resolver) {
        return new TrackDrawable(track, resolver.getChannel(track.axis), resolver.getEnvironment(),
                resolver.getListener());
    }
}
