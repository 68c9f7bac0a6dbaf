package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.frame.Frame;

/**
 * A frame the scene keeps as a sprite: it names the input it depends on (null for none) and is
 * updated when the scene's pending updates run.
 */
public interface Event extends Frame {
    TrackInput getBlendRecord(boolean forRender);

    void update();
}
