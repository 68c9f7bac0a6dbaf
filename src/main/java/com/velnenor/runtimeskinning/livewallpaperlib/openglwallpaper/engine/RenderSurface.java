/*
 * The surface a renderer draws on. Renderers and loaders ask it for one more frame; it may be
 * called from any thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

public interface RenderSurface {

    void requestRender();
}
