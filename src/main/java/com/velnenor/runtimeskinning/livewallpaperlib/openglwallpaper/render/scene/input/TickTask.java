/*
 * Posted by TimeOfDayHandler on the main looper once a minute; each run is one tick.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

final class TickTask implements Runnable {
    private final TimeOfDayHandler handler;

    TickTask(TimeOfDayHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.onTick();
    }
}
