/*
 * The second touch phase on one renderer's GL thread: the renderer sends the sprite touch events
 * of an event it has already hit-tested.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

final class ForwardTouchTask implements Runnable {
    private final WallpaperGlRenderer renderer;
    private final TouchEvent event;

    ForwardTouchTask(WallpaperGlRenderer renderer, TouchEvent event) {
        this.renderer = renderer;
        this.event = event;
    }

    @Override
    public final void run() {
        this.renderer.forwardTouch(this.event);
    }
}
