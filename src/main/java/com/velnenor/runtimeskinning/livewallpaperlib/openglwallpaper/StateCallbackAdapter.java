/*
 * Connects a LiveWallpaperEngine's foreground renderer to the engine's input and layout. It loads
 * the foreground frames and, on a screen size change, resizes the overlay window. As a
 * TouchDispatcher it passes input to the foreground renderer, and a lock change also goes to the
 * state machine, which hides the overlay while locked.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperRenderer2;

import java.util.List;

final class StateCallbackAdapter implements TouchDispatcher {
    private final LiveWallpaperEngine engine;

    StateCallbackAdapter(LiveWallpaperEngine engine) {
        this.engine = engine;
    }

    /**
     * The frames are loaded on the GL thread. reload means the screen size changed, and then an
     * existing overlay window is resized to the new display size.
     */
    void setForegroundFrames(boolean reload, List<LoadableFrame> frames) {
        WallpaperRenderer2 renderer = this.engine.renderer;
        renderer.post(() -> renderer.updateLayers(frames));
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
        WallpaperRenderer2 renderer = this.engine.renderer;
        renderer.post(() -> {
            renderer.onTouch(event);
            next.run();
        });
    }

    @Override
    public void setOffset(float xOffset) {
        WallpaperRenderer2 renderer = this.engine.renderer;
        renderer.post(() -> renderer.onOffsetChanged(xOffset));
    }

    @Override
    public void forward(TouchEvent event) {
        WallpaperRenderer2 renderer = this.engine.renderer;
        renderer.post(() -> renderer.forwardTouch(event));
    }

    @Override
    public void onScreenStateChanged(boolean locked) {
        this.engine.renderer.setDeviceLocked(locked);
        this.engine.stateMachine.setBackgroundVisible(locked);
    }
}
