/*
 * Connects a LiveWallpaperEngine's foreground renderer to the engine's input and layout. It loads
 * the foreground frames and, on a screen size change, resizes the overlay window. As a
 * TouchDispatcher it passes input to the foreground renderer, and a lock change also goes to the
 * state machine, which hides the overlay while locked. SimpleRenderer's background renderer gets
 * one without an engine, whose lock change goes to the renderer only.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperRenderer2;

import java.util.List;

final class StateCallbackAdapter implements TouchDispatcher {
    private final LiveWallpaperEngine engine;
    private final WallpaperRenderer2 renderer;

    StateCallbackAdapter(LiveWallpaperEngine engine) {
        this.engine = engine;
        this.renderer = engine.renderer;
    }

    StateCallbackAdapter(WallpaperRenderer2 renderer) {
        this.engine = null;
        this.renderer = renderer;
    }

    /**
     * The frames are loaded on the GL thread. reload means the screen size changed, and then an
     * existing overlay window is resized to the new display size.
     */
    void setForegroundFrames(boolean reload, List<LoadableFrame> frames) {
        this.renderer.post(new UpdateLayersTask(this.renderer, frames));
        if (reload) {
            synchronized (this.engine) {
                if (this.engine.overlayView != null) {
                    this.engine.overlayView.updateLayout(this.engine.windowManager);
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
        if (this.engine != null) {
            this.engine.stateMachine.setBackgroundVisible(locked);
        }
    }
}
