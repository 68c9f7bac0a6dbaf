/*
 * Forwards each lookup to the wrapped SceneNode, giving its channel for a track target, its
 * environment field and its scene field, which receives the refresh requests as the EventListener.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.Channel;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.EventListener;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

/**
 * What a node's drawables bind to: the node's channels, the scene environment and the scene.
 */
public final class ChannelResolver {
    private final SceneNode node;

    public ChannelResolver(SceneNode node) {
        this.node = node;
    }

    /**
     * The node's answer is passed on unchanged and may be null, which leaves the bound
     * TrackDrawable disabled.
     */
    public Channel getChannel(TrackTarget factor) {
        return this.node.getChannel(factor);
    }

    public Environment getEnvironment() {
        return this.node.environment;
    }

    public EventListener getListener() {
        return this.node.scene;
    }
}
