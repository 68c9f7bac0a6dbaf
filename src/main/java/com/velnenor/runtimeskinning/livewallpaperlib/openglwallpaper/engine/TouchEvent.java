/*
 * A touch copied out of a MotionEvent, which is recycled after the callback, so it can be handled
 * later on the GL thread. spriteId carries the hit test result (the touched layer id, 0 for none).
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.view.MotionEvent;

public final class TouchEvent {

    public final int action;
    public final float x;
    public final float y;
    public int spriteId = 0;

    public TouchEvent(MotionEvent event) {
        this.action = event.getActionMasked();
        this.x = event.getX();
        this.y = event.getY();
    }

    /**
     * Hit testing skips UP, so an event other than DOWN that has no hit takes the hit of the
     * gesture's previous event (null for none).
     */
    public void keepHitOf(TouchEvent previous) {
        if (previous != null && this.action != MotionEvent.ACTION_DOWN && this.spriteId == 0) {
            this.spriteId = previous.spriteId;
        }
    }
}
