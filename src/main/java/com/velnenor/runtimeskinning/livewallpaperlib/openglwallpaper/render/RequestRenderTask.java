/*
 * Posted by DefaultSceneController on the main looper to wake its scene at the due time.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

final class RequestRenderTask implements Runnable {
    private final WallpaperScene scene;

    RequestRenderTask(WallpaperScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        this.scene.requestRender();
    }
}
