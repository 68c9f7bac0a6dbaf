/*
 * The wallpaper renderer for layouts with background frames only, and the base of
 * OverlayRenderer. It owns the background WallpaperGlRenderer and puts it into the background
 * slot of the WallpaperSurface that draws in the wallpaper window. Lifecycle calls go to both,
 * and input goes to the background renderer through a StateCallbackAdapter made on first use.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrames;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

public class SimpleRenderer {
    protected final Context context;
    /**
     * The wallpaper surface; null once it was detached or destroyed.
     */
    WallpaperSurface renderable;
    private final WallpaperGlRenderer background;
    private TouchDispatcher touchDispatcher;
    /**
     * The previous touch, whose hit TouchTask carries to the next event of the gesture.
     */
    TouchEvent lastTouch;

    /**
     * startLocked is true while the device is locked or the screen is off. No overridable method
     * is called here, because a subclass's fields are not yet set.
     */
    public SimpleRenderer(Context context, boolean startLocked, WallpaperSurface renderable) {
        this.context = context;
        this.renderable = renderable;
        // A preview engine gets no paging offsets, so its renderers pan by themselves on a drag.
        this.background = new WallpaperGlRenderer(context, renderable, null, renderable.isPreview());
        this.background.setDeviceLocked(startLocked);
        renderable.setBackgroundRenderer(this.background);
    }

    public void resume() {
        this.renderable.resume();
        this.background.resume();
    }

    /**
     * The only caller passes false; both the renderer and the surface's GL thread pause.
     */
    public void pause(boolean showPreview) {
        this.background.pause();
        this.renderable.pause();
    }

    public void destroy() {
        this.background.destroy();
        WallpaperSurface current = this.renderable;
        if (current != null) {
            this.renderable = null;
            current.destroy();
        }
    }

    /**
     * Takes the surface away from this renderer without destroying it, so the next renderer can
     * draw on it. Returns null if it was already taken.
     */
    public WallpaperSurface detachRenderable() {
        WallpaperSurface current = this.renderable;
        this.renderable = null;
        if (current != null) {
            current.setBackgroundRenderer(null);
        }
        return current;
    }

    /**
     * force is true when the screen size changed.
     */
    public void update(boolean force, LoadableFrames frames) {
        loadFrames(force, frames);
    }

    public void loadFrames(boolean reload, LoadableFrames frames) {
        this.background.post(new UpdateLayersTask(this.background, frames.backgroundFrames));
    }

    /**
     * Made on first use, because a subclass's createTouchDispatcher uses its own fields.
     */
    public TouchDispatcher getTouchDispatcher() {
        if (this.touchDispatcher == null) {
            this.touchDispatcher = createTouchDispatcher();
        }
        return this.touchDispatcher;
    }

    public TouchDispatcher createTouchDispatcher() {
        return new StateCallbackAdapter(this.background);
    }

    public void onScreenStateChanged(boolean locked) {
        getTouchDispatcher().onScreenStateChanged(locked);
    }
}
