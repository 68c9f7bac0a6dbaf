/*
 * The loop a ConditionWatcher runs on its thread: one tick about every 16 ms while the watcher
 * keeps this task current and its condition holds.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.os.SystemClock;

final class WatchTask implements Runnable {

    private final ConditionWatcher watcher;

    // The trailing byte is not used.
    WatchTask(ConditionWatcher watcher, byte unused) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        try {
            while (this.watcher.poll(this)) {
                this.watcher.onTick(SystemClock.uptimeMillis());
                Thread.sleep(16);
            }
        } catch (InterruptedException exception) {
            // An interrupt ends the loop.
        }
    }
}
