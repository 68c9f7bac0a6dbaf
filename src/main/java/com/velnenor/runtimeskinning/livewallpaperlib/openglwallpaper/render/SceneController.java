package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.EventListener;

/**
 * Collects the refresh requests of the scene's events: onEvent asks for a refresh some time from
 * now, needsRender reports that such a time has come, and consumeUpdate reports that any event
 * asked since the last call.
 */
interface SceneController extends EventListener {
    boolean needsRender();

    boolean consumeUpdate();
}
