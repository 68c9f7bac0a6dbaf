/*
 * The RenderSurface of an OverlayRenderer's foreground renderer. A render request goes to the
 * overlay view while it draws the renderer, and otherwise to the wallpaper's renderable. It runs on
 * GL threads and must not lock the owner: applyForegroundState holds that lock while it waits for
 * GL threads. A stale read only sends one request to the other surface.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;

final class ForegroundRenderSurface implements RenderSurface {
    private final OverlayRenderer owner;

    ForegroundRenderSurface(OverlayRenderer owner, byte unused) {
        this.owner = owner;
    }

    @Override
    public void requestRender() {
        WallpaperOverlayView overlay = this.owner.overlayView;
        if (this.owner.rendering && overlay != null) {
            overlay.requestRender();
        } else {
            WallpaperSurface target = this.owner.renderable;
            if (target != null) {
                target.requestRender();
            }
        }
    }
}
