/*
 * The next step of a CompositeWallpaperCallback's dispatch: run as a child's next, it dispatches
 * the event from the following child on, or runs the caller's next after the last child.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;

final class DispatchFromTask implements Runnable {
    private final CompositeWallpaperCallback callback;
    private final int index;
    private final TouchEvent event;
    private final Runnable next;

    DispatchFromTask(CompositeWallpaperCallback callback, int index, TouchEvent event,
            Runnable next) {
        this.callback = callback;
        this.index = index;
        this.event = event;
        this.next = next;
    }

    @Override
    public final void run() {
        this.callback.dispatchFrom(this.index, this.event, this.next);
    }
}
