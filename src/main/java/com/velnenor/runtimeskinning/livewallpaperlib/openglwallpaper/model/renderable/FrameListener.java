/*
 * Turns SurfaceTexture frame callbacks into render requests; getAndSet requests only when the
 * player's flag goes from false to true, so frames arriving before the flag is cleared cause one
 * request.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import android.graphics.SurfaceTexture;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;

final class FrameListener implements SurfaceTexture.OnFrameAvailableListener {

    private RenderSurface surface;

    private VideoPlayer player;

    FrameListener(VideoPlayer player, RenderSurface surface) {
        this.player = player;
        this.surface = surface;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!this.player.frameAvailable.getAndSet(true)) {
            this.surface.requestRender();
        }
    }
}
