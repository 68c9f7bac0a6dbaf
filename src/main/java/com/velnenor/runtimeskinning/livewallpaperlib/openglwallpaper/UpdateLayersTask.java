/*
 * Posted to a WallpaperRenderer2 to load a frame list into it on the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperRenderer2;

import java.util.List;

final class UpdateLayersTask implements Runnable {
    private final WallpaperRenderer2 renderer;
    private final List<LoadableFrame> frames;

    UpdateLayersTask(WallpaperRenderer2 renderer, List<LoadableFrame> frames) {
        this.renderer = renderer;
        this.frames = frames;
    }

    @Override
    public final void run() {
        this.renderer.updateLayers(this.frames);
    }
}
