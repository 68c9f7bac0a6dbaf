/*
 * The GL surface of a wallpaper engine. A GLSurfaceView whose holder is the engine's SurfaceHolder
 * runs the GL thread and draws into the wallpaper window. It has two renderer slots: each frame
 * clears to opaque black (all that shows while nothing has loaded), then draws the background
 * renderer and the foreground renderer on top, neither clearing on its own. Renderers are handed
 * between surfaces, so one newly put into a slot gets onSurfaceCreated and onSurfaceChanged with
 * this surface's size before it first draws here. The slots are set on the main thread and taken by
 * the GL thread at the start of each frame.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class WallpaperSurface implements RenderSurface, GLSurfaceView.Renderer {
    private final WallpaperEngine engine;
    private final EngineSurfaceView view;

    // The slots, guarded by this object. A changed flag stays set until the GL thread takes the
    // slot, so a renderer taken out and put back between two frames is still set up again.
    private WallpaperGlRenderer background;
    private WallpaperGlRenderer foreground;
    private boolean backgroundChanged;
    private boolean foregroundChanged;

    // GL thread only: the current surface and the renderers set up for it.
    private EGLConfig config;
    private int width;
    private int height;
    private WallpaperGlRenderer shownBackground;
    private WallpaperGlRenderer shownForeground;

    WallpaperSurface(WallpaperEngine engine, Context context, EglContextFactory factory) {
        this.engine = engine;
        this.view = new EngineSurfaceView(context);

        // The same setup as the overlay view, so every context of the shared factory is made from
        // the same kind of config.
        this.view.setEGLContextClientVersion(3);
        this.view.setEGLContextFactory(factory);
        this.view.setPreserveEGLContextOnPause(true);
        this.view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.view.setRenderer(this);
        this.view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    void setBackgroundRenderer(WallpaperGlRenderer renderer) {
        synchronized (this) {
            this.background = renderer;
            this.backgroundChanged = true;
        }
        requestRender();
    }

    /**
     * The foreground slot; null empties it.
     */
    void setRenderer(WallpaperGlRenderer renderer) {
        synchronized (this) {
            this.foreground = renderer;
            this.foregroundChanged = true;
        }
        requestRender();
    }

    boolean isPreview() {
        return this.engine.isPreview();
    }

    @Override
    public void requestRender() {
        this.view.requestRender();
    }

    void resume() {
        this.view.onResume();
    }

    void pause() {
        this.view.onPause();
    }

    /**
     * Stops the GL thread and leaves the engine's holder.
     */
    void destroy() {
        this.view.release();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context: every renderer sets up again before it draws.
        this.config = config;
        this.shownBackground = null;
        this.shownForeground = null;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        if (this.shownBackground != null) {
            this.shownBackground.onSurfaceChanged(gl, width, height);
        }
        if (this.shownForeground != null) {
            this.shownForeground.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        WallpaperGlRenderer bg;
        WallpaperGlRenderer fg;
        boolean newBackground;
        boolean newForeground;
        synchronized (this) {
            bg = this.background;
            fg = this.foreground;
            newBackground = this.backgroundChanged;
            newForeground = this.foregroundChanged;
            this.backgroundChanged = false;
            this.foregroundChanged = false;
        }
        if (newBackground || bg != this.shownBackground) {
            this.shownBackground = bg;
            setUp(gl, bg);
        }
        if (newForeground || fg != this.shownForeground) {
            this.shownForeground = fg;
            setUp(gl, fg);
        }

        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (bg != null) {
            bg.renderFrame(false);
        }
        if (fg != null) {
            fg.renderFrame(false);
        }
    }

    private void setUp(GL10 gl, WallpaperGlRenderer renderer) {
        if (renderer != null) {
            renderer.onSurfaceCreated(gl, this.config);
            renderer.onSurfaceChanged(gl, this.width, this.height);
        }
    }

    /**
     * Draws into the engine's surface: getHolder returns the engine's holder, so GLSurfaceView
     * registers its callback there and the GL thread makes its window surface from it. As an inner
     * class its outer reference is set before the GLSurfaceView constructor calls getHolder.
     */
    private final class EngineSurfaceView extends GLSurfaceView {

        EngineSurfaceView(Context context) {
            super(context);
        }

        @Override
        public SurfaceHolder getHolder() {
            return WallpaperSurface.this.engine.getSurfaceHolder();
        }

        void release() {
            // The view is never attached to a window; the detach callback is what stops its GL
            // thread.
            onDetachedFromWindow();
            getHolder().removeCallback(this);
        }
    }
}
