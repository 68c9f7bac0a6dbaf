package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.content.Context;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input.InputManager;

/**
 * The scene's input manager: an input change only asks for a render, and the new values are
 * pulled into the environment on the next onUpdate.
 */
final class SceneInputManager extends InputManager {
    private final WallpaperScene scene;

    SceneInputManager(WallpaperScene scene, Context context) {
        super(context);
        this.scene = scene;
    }

    @Override
    protected void onMaskChanged(int mask) {
        this.scene.requestRender();
    }
}
