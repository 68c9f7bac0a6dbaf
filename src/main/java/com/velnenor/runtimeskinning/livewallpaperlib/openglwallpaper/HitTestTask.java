/*
 * The first touch phase on one renderer's GL thread: the renderer hit-tests the event, and then
 * next runs, which goes on to the following renderer or to the second phase.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

final class HitTestTask implements Runnable {
    private final WallpaperGlRenderer renderer;
    private final TouchEvent event;
    private final Runnable next;

    HitTestTask(WallpaperGlRenderer renderer, TouchEvent event, Runnable next) {
        this.renderer = renderer;
        this.event = event;
        this.next = next;
    }

    @Override
    public final void run() {
        this.renderer.onTouch(this.event);
        this.next.run();
    }
}
