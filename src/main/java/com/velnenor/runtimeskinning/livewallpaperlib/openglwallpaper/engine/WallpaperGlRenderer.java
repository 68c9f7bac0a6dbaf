/*
 * Acts as the GLSurfaceView renderer that wires a SceneRenderer, PlaybackCache, WallpaperScene,
 * Viewport and HomeOffsetReceiver into a FrameLoop that does the drawing. Each frame first drains
 * runnables posted from other threads, then draws under this object's lock unless destroy() has
 * run. resume() and pause() flip started so each transition runs once, and destroy() sets
 * destroyed before pausing and tearing down. A touch goes to the offset receiver first, then, when
 * it maps inside the viewport, to the scene and the frame loop.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DeviceState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.TouchPoint;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.LoadBudget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.TextureFactory;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.VideoFactory;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WallpaperGlRenderer implements GLSurfaceView.Renderer {

    private final RenderSurface surfaceView;
    private final SceneRenderer resourceLoader;
    private final PlaybackCache playbackCache;
    private final HomeOffsetReceiver homeReceiver;
    private final Context context;
    final WallpaperScene sceneGraph;
    private final FrameRenderer frameRenderer;
    private final RunnableQueue runQueue;
    final Viewport viewport;
    /**
     * resume and pause read and write it under the lock, so a repeated call has no effect.
     */
    boolean started = false;
    private boolean destroyed = false;
    boolean deviceLocked = false;
    private final QuadBatcher clock;

    public WallpaperGlRenderer(Context context, RenderSurface surfaceView) {
        this(context, surfaceView, null, false);
    }

    public WallpaperGlRenderer(Context context, RenderSurface surfaceView, WallpaperSettings settings, boolean isPreview) {
        this.context = context;
        this.surfaceView = surfaceView;
        this.resourceLoader = new SceneRenderer(context, surfaceView);
        this.playbackCache = new PlaybackCache(context);
        this.sceneGraph = new WallpaperScene(context, surfaceView);
        this.viewport = new Viewport(this.sceneGraph);
        this.clock = new QuadBatcher();
        this.homeReceiver = new HomeOffsetReceiver(context, this.viewport, isPreview);
        this.runQueue = new RunnableQueue();
        // The texture and video creators share the same load budget from the loader.
        LoadBudget budget = this.resourceLoader.getLoadBudget();
        this.resourceLoader.registerCreator(new TextureFactory(context, budget));
        this.resourceLoader.registerCreator(new VideoFactory(context, budget, this.playbackCache, this.surfaceView));
        // With no settings passed, defaults are built from the context.
        if (settings == null) {
            settings = new WallpaperSettings(context);
        }

        this.frameRenderer = new FrameLoop(this, context, this.resourceLoader, this.sceneGraph, this.playbackCache, this.surfaceView, this.viewport, this.clock, settings);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on every surface creation, including when the GL context is recreated.
        this.clock.reset();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewport.setSurfaceSize(width, height);
    }

    public final void updateLayers(List frameSpecs) {
        // The scene graph keeps its inputs: an equal list keeps the current scene, and a new
        // scene resets the scene graph when it is attached.
        this.frameRenderer.setLayers(frameSpecs);
    }

    /**
     * The task runs at the start of the next renderFrame on the thread that draws, and
     * requestRender asks for that frame.
     */
    public final void post(Runnable task) {
        this.runQueue.post(task);
        this.surfaceView.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        renderFrame(true);
    }

    public boolean renderFrame(boolean dispatchedFromRenderer) {
        // Pending tasks run before the lock and the destroyed check, so they still run after
        // destroy().
        this.runQueue.runPending();
        synchronized (this) {
            return !this.destroyed ? this.frameRenderer.draw(dispatchedFromRenderer) : false;
        }
    }

    public final void onOffsetChanged(float xOffset) {
        this.homeReceiver.onOffsetChanged(xOffset);
    }

    /**
     * restart re-runs the receiver's setup, which registers it again after unregister or restarts
     * the preview animation.
     */
    public final synchronized void resume() {
        if (!this.started) {
            this.homeReceiver.restart();
            this.playbackCache.setPaused(false);
            this.sceneGraph.onDrawFrame();
            this.started = true;
        }
    }

    public final synchronized void pause() {
        if (this.started) {
            this.playbackCache.setPaused(true);
            this.sceneGraph.onPause();
            this.started = false;
        }
    }

    /**
     * The flag is set before the event is dispatched, so handlers of the event see the new value.
     */
    public final void setDeviceLocked(boolean locked) {
        this.deviceLocked = locked;
        this.sceneGraph.dispatchDeviceEvent(locked ? DeviceState.ON_DEVICE_LOCKED : DeviceState.ON_DEVICE_UNLOCKED);
    }

    /**
     * destroyed is set under the same lock renderFrame draws under, so no draw begins after this
     * returns. The pause() call re-enters the lock safely.
     */
    public final synchronized void destroy() {
        this.destroyed = true;
        this.pause();
        this.resourceLoader.clearQueue();
        this.playbackCache.shutdown();
        this.sceneGraph.reset();
        this.homeReceiver.unregister();
    }

    public final void onTouch(TouchEvent event) {
        this.homeReceiver.onTouch(event);
        // A null mapping skips the scene and hit handling, but the offset receiver has already
        // seen the touch.
        float[] point = this.viewport.mapPoint(event.x, event.y);
        if (point != null) {
            TouchPoint touchPoint = new TouchPoint(event.action, point[0], point[1]);
            this.sceneGraph.onTouchEvent(touchPoint);
            this.frameRenderer.resolveHit(event);
        }
    }

    /**
     * Passes the raw event to the scene, bypassing the offset receiver and viewport mapping.
     */
    public final void forwardTouch(TouchEvent event) {
        this.sceneGraph.dispatchTouchEvent(event);
    }
}
