/*
 * Posted to a WallpaperRenderer2 to pass it the home screen's horizontal offset on the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperRenderer2;

final class OffsetTask implements Runnable {
    private final WallpaperRenderer2 renderer;
    private final float xOffset;

    OffsetTask(WallpaperRenderer2 renderer, float xOffset) {
        this.renderer = renderer;
        this.xOffset = xOffset;
    }

    @Override
    public final void run() {
        this.renderer.onOffsetChanged(this.xOffset);
    }
}
