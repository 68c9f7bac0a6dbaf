package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.Event;

/**
 * Keeps the earliest time an event asked to be refreshed and wakes the scene at that time through
 * a one-shot main-looper post. Called from the GL and main threads.
 */
final class DefaultSceneController implements SceneController {
    private static final long NONE = Long.MAX_VALUE;

    private final WallpaperScene scene;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable wakeUp;
    private long dueTime = NONE;
    private boolean updatePending;

    DefaultSceneController(WallpaperScene scene) {
        this.scene = scene;
        this.wakeUp = new RequestRenderTask(scene);
    }

    @Override
    public synchronized void onEvent(long delta, Event event) {
        long due = SystemClock.uptimeMillis() + Math.max(delta, 0);
        this.updatePending = true;
        // Only an earlier time moves the wake-up; a later one is covered by the pending post.
        if (due < this.dueTime) {
            this.dueTime = due;
            this.handler.removeCallbacks(this.wakeUp);
            this.handler.postAtTime(this.wakeUp, due);
        }
    }

    @Override
    public synchronized boolean needsRender() {
        if (this.dueTime != NONE && SystemClock.uptimeMillis() >= this.dueTime) {
            this.dueTime = NONE;
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean consumeUpdate() {
        boolean pending = this.updatePending;
        this.updatePending = false;
        return pending;
    }
}
