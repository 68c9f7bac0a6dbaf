/*
 * The first touch phase on one renderer's GL thread: the renderer hit-tests the event, and then
 * next runs, which goes on to the following renderer or to the second phase.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperRenderer2;

final class HitTestTask implements Runnable {
    private final WallpaperRenderer2 renderer;
    private final TouchEvent event;
    private final Runnable next;

    HitTestTask(WallpaperRenderer2 renderer, TouchEvent event, Runnable next) {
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
