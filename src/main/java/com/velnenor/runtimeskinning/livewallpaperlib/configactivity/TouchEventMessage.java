/*
 * A touch on ActivityGlView, posted to its renderer. The TouchEvent is copied in the constructor,
 * since the MotionEvent is recycled once onTouchEvent returns. On the GL thread the renderer
 * hit-tests the event and then sends its sprite touch events. Hit testing skips UP, so an event
 * other than DOWN that has no hit takes the hit of the previous event, kept on the view.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;

final class TouchEventMessage implements Runnable
{
    private final ActivityGlView view;
    private final TouchEvent event;

    TouchEventMessage(ActivityGlView view, MotionEvent evt)
    {
        this.view = view;
        this.event = new TouchEvent(evt);
    }

    @Override
    public void run()
    {
        this.view.renderer.onTouch(this.event);
        this.event.keepHitOf(this.view.lastTouch);
        this.view.lastTouch = this.event;
        this.view.renderer.forwardTouch(this.event);
    }
}
