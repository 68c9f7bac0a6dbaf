/*
 * The frame renderer of a WallpaperGlRenderer. When a new scene is attached, the scene graph has
 * just been reset, so the owner's offset, lock state and running state are applied to it again.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.content.Context;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DeviceState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;

final class FrameLoop extends FrameRenderer {

    private final WallpaperGlRenderer owner;

    FrameLoop(WallpaperGlRenderer owner, Context context, SceneRenderer sceneRenderer, WallpaperScene wallpaperScene, PlaybackCache playbackCache, RenderSurface renderSurface, Viewport viewport, QuadBatcher clock, WallpaperSettings settings) {
        super(context, sceneRenderer, wallpaperScene, playbackCache, renderSurface, viewport, clock, settings);
        this.owner = owner;
    }

    /**
     * Runs inside the owner's renderFrame lock, so started is read consistently.
     */
    @Override
    protected void onFrame() {
        this.owner.sceneGraph.setZoom(this.owner.viewport.getOffset());
        if (this.owner.deviceLocked) {
            this.owner.sceneGraph.dispatchDeviceEvent(DeviceState.ON_DEVICE_LOCKED);
        }
        // The reset paused the scene; a running renderer resumes it, which also sends ON_CREATE.
        if (this.owner.started) {
            this.owner.sceneGraph.onDrawFrame();
        }
    }
}
