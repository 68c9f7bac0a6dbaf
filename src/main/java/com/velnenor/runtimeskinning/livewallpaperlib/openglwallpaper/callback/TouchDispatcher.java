/*
 * Hands wallpaper input to one or more renderers on their GL threads. A touch runs in two phases:
 * dispatch lets every renderer hit-test the event and then runs next, and next calls forward so
 * every renderer sends the sprite touch events, with the hit already known.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;

public interface TouchDispatcher {

    /**
     * Phase 1: hit-tests the event on the renderer's GL thread, then runs next.
     */
    void dispatch(TouchEvent event, Runnable next);

    /**
     * The home screen's horizontal offset, 0 to 1.
     */
    void setOffset(float xOffset);

    /**
     * Phase 2: sends the sprite touch events for an event that went through dispatch.
     */
    void forward(TouchEvent event);

    void onScreenStateChanged(boolean locked);
}
