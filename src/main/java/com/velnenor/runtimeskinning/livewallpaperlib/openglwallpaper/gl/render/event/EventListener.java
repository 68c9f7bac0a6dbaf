package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event;

/**
 * Receives an event's request to be refreshed delta milliseconds from now.
 */
public interface EventListener {
    void onEvent(long delta, Event event);
}
