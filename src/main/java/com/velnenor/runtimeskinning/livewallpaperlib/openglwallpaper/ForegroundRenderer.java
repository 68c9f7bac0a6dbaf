/*
 * The foreground renderer of an OverlayRenderer. When the overlay view draws it, every frame
 * first clears to transparent: the base renderer clears only once a scene is attached, and until
 * then the full-screen overlay would show an undefined buffer over other apps.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.opengl.GLES20;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import javax.microedition.khronos.opengles.GL10;

final class ForegroundRenderer extends WallpaperGlRenderer {

    ForegroundRenderer(OverlayRenderer owner, Context context, RenderSurface surface) {
        super(context, surface, null, owner.renderable.isPreview());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        renderFrame(false);
    }
}
