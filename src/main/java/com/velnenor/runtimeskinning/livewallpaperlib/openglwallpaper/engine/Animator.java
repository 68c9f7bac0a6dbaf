/*
 * The wallpaper's own offset motion, used where the host sends no offsets: a horizontal drag sets
 * a target offset and the watcher thread eases the viewport towards it. Touches come from the GL
 * thread and ticks from the watcher thread, so all state is guarded by this object's lock.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.view.MotionEvent;

public final class Animator extends ConditionWatcher {

    // A drag across the full view width moves half of the offset range.
    private static final float DRAG_GAIN = 0.5F;
    // The offset covers the remaining distance in about this many ms.
    private static final float EASE_MS = 120.0F;
    private static final long MAX_STEP_MS = 100L;
    private static final float SNAP = 1e-3F;

    private final Viewport viewport;
    private float offset;
    private float target;
    private float downX = 0.0F;
    private float downOffset;
    // -1 until the first tick of a motion, which only records the time.
    private long lastTick = -1L;
    private boolean stopped = false;

    public Animator(Viewport viewport) {
        this.viewport = viewport;
        this.offset = viewport.getOffset();
        this.target = this.offset;
        this.downOffset = this.offset;
    }

    public final synchronized void onTouch(TouchEvent event) {
        switch (event.action) {
            case MotionEvent.ACTION_DOWN:
                // Holds the motion where it is.
                this.downX = event.x;
                this.downOffset = this.offset;
                this.target = this.offset;
                this.lastTick = -1L;
                break;
            case MotionEvent.ACTION_MOVE:
                float width = this.viewport.getSize()[0];
                this.target = Math.max(0.0F, Math.min(1.0F, this.downOffset - (event.x - this.downX) / width * DRAG_GAIN));
                break;
            default:
                // Up and cancel keep the target, and the running motion finishes it.
                return;
        }
        this.update();
    }

    /**
     * After stop the loop ends and no further offsets are set.
     */
    public final synchronized void stop() {
        this.stopped = true;
        this.update();
    }

    @Override
    protected final synchronized boolean shouldRun() {
        return !this.stopped && this.offset != this.target;
    }

    @Override
    protected final synchronized void onTick(long time) {
        if (this.stopped) {
            return;
        }
        long step = this.lastTick < 0L ? 0L : Math.min(time - this.lastTick, MAX_STEP_MS);
        this.lastTick = time;
        this.offset += (this.target - this.offset) * Math.min(1.0F, step / EASE_MS);
        if (Math.abs(this.target - this.offset) < SNAP) {
            this.offset = this.target;
            this.lastTick = -1L;
        }
        this.viewport.setOffset(this.offset);
    }
}
