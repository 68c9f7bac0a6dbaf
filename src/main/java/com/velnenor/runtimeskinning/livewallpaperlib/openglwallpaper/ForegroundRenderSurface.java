/*
 * The RenderSurface of a LiveWallpaperEngine's foreground renderer. A render request goes to the
 * overlay view while it draws the renderer, and otherwise to the wallpaper's renderable. It runs on
 * GL threads and must not lock the engine: applyForegroundState holds that lock while it waits for
 * GL threads. A stale read only sends one request to the other surface.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;

final class ForegroundRenderSurface implements RenderSurface {
    private final LiveWallpaperEngine engine;

    ForegroundRenderSurface(LiveWallpaperEngine engine, byte unused) {
        this.engine = engine;
    }

    @Override
    public void requestRender() {
        WallpaperOverlayView overlay = this.engine.overlayView;
        if (this.engine.rendering && overlay != null) {
            overlay.requestRender();
        } else {
            PlaceholderRenderable target = this.engine.renderable;
            if (target != null) {
                target.requestRender();
            }
        }
    }
}
