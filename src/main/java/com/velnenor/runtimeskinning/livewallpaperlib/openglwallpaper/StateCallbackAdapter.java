/*
 * Connects an OverlayRenderer's foreground renderer to the wallpaper's input and layout. It loads
 * the foreground frames and, on a screen size change, resizes the overlay window. As a
 * TouchDispatcher it passes input to the foreground renderer, and a lock change also goes to the
 * state machine, which hides the overlay while locked. SimpleRenderer's background renderer gets
 * one without an owner, whose lock change goes to the renderer only.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import java.util.List;

final class StateCallbackAdapter implements TouchDispatcher {
    private final OverlayRenderer owner;
    private final WallpaperGlRenderer renderer;

    StateCallbackAdapter(OverlayRenderer owner) {
        this.owner = owner;
        this.renderer = owner.renderer;
    }

    StateCallbackAdapter(WallpaperGlRenderer renderer) {
        this.owner = null;
        this.renderer = renderer;
    }

    /**
     * The frames are loaded on the GL thread. reload means the screen size changed, and then an
     * existing overlay window is resized to the new display size.
     */
    void setForegroundFrames(boolean reload, List<LoadableFrame> frames) {
        this.renderer.post(new UpdateLayersTask(this.renderer, frames));
        if (reload) {
            synchronized (this.owner) {
                if (this.owner.overlayView != null) {
                    this.owner.overlayView.updateLayout(this.owner.windowManager);
                }
            }
        }
    }

    @Override
    public void dispatch(TouchEvent event, Runnable next) {
        this.renderer.post(new HitTestTask(this.renderer, event, next));
    }

    @Override
    public void setOffset(float xOffset) {
        this.renderer.post(new OffsetTask(this.renderer, xOffset));
    }

    @Override
    public void forward(TouchEvent event) {
        this.renderer.post(new ForwardTouchTask(this.renderer, event));
    }

    @Override
    public void onScreenStateChanged(boolean locked) {
        this.renderer.setDeviceLocked(locked);
        if (this.owner != null) {
            this.owner.stateMachine.setBackgroundVisible(locked);
        }
    }
}
