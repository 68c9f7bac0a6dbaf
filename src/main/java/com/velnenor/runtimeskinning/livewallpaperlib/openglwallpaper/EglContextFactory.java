/*
 * Creates OpenGL ES 2 contexts that all share objects with the first context still alive. Every
 * created context is remembered in a list. The first entry is passed as the share context to each
 * new one, and a context leaves the list only when EGL confirms it was destroyed.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class EglContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final List contexts = new ArrayList();

    public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // Requests an OpenGL ES 2 client context. The attribute list ends with EGL_NONE.
        int[] attribs = new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        // The first context gets EGL_NO_CONTEXT. Every later one shares with the oldest live
        // context, so textures and buffers can be used across renderers.
        EGLContext context = egl.eglCreateContext(display, config, (!this.contexts.isEmpty()) ? (EGLContext)this.contexts.get(0) : EGL10.EGL_NO_CONTEXT, attribs);
        this.contexts.add(context);
        return context;
    }

    public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // If destruction fails, the context stays listed and may still be used as the share
        // partner. Once the first context is removed, the next oldest becomes the partner.
        if (egl.eglDestroyContext(display, context)) {
            this.contexts.remove(context);
        }
    }
}
