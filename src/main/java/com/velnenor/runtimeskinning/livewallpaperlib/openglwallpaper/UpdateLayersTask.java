/*
 * Posted to a WallpaperGlRenderer to load a frame list into it on the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import java.util.List;

final class UpdateLayersTask implements Runnable {
    private final WallpaperGlRenderer renderer;
    private final List<LoadableFrame> frames;

    UpdateLayersTask(WallpaperGlRenderer renderer, List<LoadableFrame> frames) {
        this.renderer = renderer;
        this.frames = frames;
    }

    @Override
    public final void run() {
        this.renderer.updateLayers(this.frames);
    }
}
