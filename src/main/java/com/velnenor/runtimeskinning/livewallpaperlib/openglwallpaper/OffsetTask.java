/*
 * Posted to a WallpaperGlRenderer to pass it the home screen's horizontal offset on the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

final class OffsetTask implements Runnable {
    private final WallpaperGlRenderer renderer;
    private final float xOffset;

    OffsetTask(WallpaperGlRenderer renderer, float xOffset) {
        this.renderer = renderer;
        this.xOffset = xOffset;
    }

    @Override
    public final void run() {
        this.renderer.onOffsetChanged(this.xOffset);
    }
}
