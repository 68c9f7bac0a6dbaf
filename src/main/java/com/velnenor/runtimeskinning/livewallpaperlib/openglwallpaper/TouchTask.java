/*
 * The second touch phase. The dispatcher runs it once every renderer has hit-tested the event, and
 * it then has every renderer send the sprite touch events.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;

final class TouchTask implements Runnable {
    private final TouchEvent event;
    private final TouchDispatcher dispatcher;

    TouchTask(SimpleRenderer renderer, TouchEvent event, TouchDispatcher dispatcher) {
        this.event = event;
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        this.dispatcher.forward(this.event);
    }
}
