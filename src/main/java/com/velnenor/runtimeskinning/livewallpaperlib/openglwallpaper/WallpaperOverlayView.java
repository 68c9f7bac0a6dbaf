/*
 * A GLSurfaceView that draws the shared renderer in a full-screen overlay window added through
 * WindowManager, with touches and keys passing through it. setAttached adds or removes the window
 * and pairs it with onResume or onPause, whose resumed flag makes repeated calls harmless.
 * updateLayout resizes an attached window to the current real display size.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

public final class WallpaperOverlayView extends GLSurfaceView {
    private boolean attached = false;
    private boolean resumed;

    public WallpaperOverlayView(Context context, GLSurfaceView.EGLContextFactory contextFactory, WallpaperGlRenderer renderer) {
        super(context);

        setEGLContextClientVersion(3);
        setEGLContextFactory(contextFactory);
        setPreserveEGLContextOnPause(true);
        // RGBA with 8 bits per channel, a 16-bit depth buffer and no stencil, matching the
        // RGBA_8888 surface format set next.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);

        setRenderer(renderer);
        // Frames are drawn only on requestRender, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    protected final void onAttachedToWindow() {
        // The base attach handling runs only when the view has a parent.
        if (getParent() != null) {
            super.onAttachedToWindow();
        }
    }

    @Override
    public final void onResume() {
        if (!resumed) {
            resumed = true;
            super.onResume();
            setVisibility(View.VISIBLE);
            requestRender();
        }
    }

    @Override
    public final void onPause() {
        if (resumed) {
            resumed = false;
            super.onPause();
            setVisibility(View.GONE);
        }
    }

    @Override
    public final void setRenderMode(int renderMode) {
        // Render once when switching to on-demand rendering.
        super.setRenderMode(renderMode);
        if (renderMode == RENDERMODE_WHEN_DIRTY) {
            requestRender();
        }
    }

    public final void setAttached(boolean attached, WindowManager windowManager) {
        if (this.attached != attached) {
            this.attached = attached;
            if (attached) {
                // The window is added before the GL thread resumes. On removal, the window is
                // taken down before pausing.
                windowManager.addView(this, createLayoutParams(windowManager));
                onResume();
            } else {
                // From API 26 the view is removed with removeViewImmediate; older releases use
                // removeView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    windowManager.removeViewImmediate(this);
                } else {
                    windowManager.removeView(this);
                }

                onPause();
            }
        }
    }

    public final void updateLayout(WindowManager windowManager) {
        if (attached) {
            windowManager.updateViewLayout(this, createLayoutParams(windowManager));
        }
    }

    /**
     * Sizes the window to the real display metrics, which include system bar areas. For example, a
     * 1080 by 2340 panel gives a 1080 by 2340 window.
     */
    private static WindowManager.LayoutParams createLayoutParams(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        // Uses TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ALERT on older releases; both
        // need the overlay permission.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

        return new WindowManager.LayoutParams(
                metrics.widthPixels, metrics.heightPixels, type,
                // Make it touch and key pass-through.
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                // Translucent surface.
                PixelFormat.TRANSLUCENT);
    }
}
