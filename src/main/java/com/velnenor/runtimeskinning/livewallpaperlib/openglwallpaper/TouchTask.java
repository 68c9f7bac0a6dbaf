/*
 * The second touch phase. The dispatcher runs it once every renderer has hit-tested the event, and
 * it then has every renderer send the sprite touch events. Hit testing skips UP, so an event other
 * than DOWN that has no hit takes the hit of the gesture's previous event, kept on the renderer.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;

final class TouchTask implements Runnable {
    private final SimpleRenderer renderer;
    private final TouchEvent event;
    private final TouchDispatcher dispatcher;

    TouchTask(SimpleRenderer renderer, TouchEvent event, TouchDispatcher dispatcher) {
        this.renderer = renderer;
        this.event = event;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        this.event.keepHitOf(this.renderer.lastTouch);
        this.renderer.lastTouch = this.event;
        this.dispatcher.forward(this.event);
    }
}
