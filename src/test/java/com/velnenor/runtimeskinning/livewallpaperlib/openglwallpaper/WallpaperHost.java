/*
 * Does the system's part for a wallpaper under Robolectric: the framework's attach path cannot run
 * there, so the engine is created with onCreateEngine, given an engine wrapper that answers
 * isPreview, and then receives the callbacks the system would send. The GL thread never gets a
 * surface, so frames are drawn by calling the wallpaper surface's renderer by hand.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class WallpaperHost {
    public final LiveWallpaperService service;
    public final WallpaperEngine engine;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public WallpaperHost(boolean preview) throws Exception {
        // Every sound asset is a 300 ms clip to Robolectric's MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        this.service = Robolectric.setupService(LiveWallpaperService.class);
        this.engine = (WallpaperEngine) this.service.onCreateEngine();
        Class<?> wrapperClass = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
        set(wrapperClass, wrapper, "mIsPreview", preview);
        set(WallpaperService.Engine.class, this.engine, "mIWallpaperEngine", wrapper);
        this.engine.onCreate(this.engine.getSurfaceHolder());
    }

    /** Surface created and changed, then shown, as the system does once the window is laid out. */
    public void show(int width, int height) throws Exception {
        this.engine.onSurfaceCreated(this.engine.getSurfaceHolder());
        this.engine.onSurfaceChanged(this.engine.getSurfaceHolder(), PixelFormat.RGBX_8888, width, height);
        WallpaperSurface surface = this.engine.renderer.renderable;
        surface.onSurfaceCreated(null, null);
        surface.onSurfaceChanged(null, width, height);
        setVisible(true);
    }

    public void setVisible(boolean visible) throws Exception {
        set(WallpaperService.Engine.class, this.engine, "mReportedVisible", visible);
        this.engine.onVisibilityChanged(visible);
    }

    /** Draws one frame of the wallpaper surface, then lets the main looper run what it posted. */
    public void drawFrame() throws Exception {
        drawFrame(this.glThread, this.engine.renderer.renderable);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Draws one frame of a renderer on the given GL thread. Robolectric's clock stands still, so
     * while the frame waits on a timed wait (a video's first frame) the clock is moved on.
     */
    public static void drawFrame(ExecutorService glThread, GLSurfaceView.Renderer renderer) throws Exception {
        Future<?> frame = glThread.submit(() -> renderer.onDrawFrame(null));
        while (true) {
            try {
                frame.get(50, TimeUnit.MILLISECONDS);
                break;
            } catch (TimeoutException waiting) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            }
        }
    }

    /** Draws count frames, giving the loader threads 20 ms of real time and the main looper 16 ms after each. */
    public void drawFrames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            drawFrame();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A touch as the system sends it, then the frames that run both touch phases on every renderer
     * (each renderer's GL work runs in its next frame).
     */
    public void touch(int action, float x, float y) throws Exception {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        this.engine.onTouchEvent(event);
        event.recycle();
        for (int i = 0; i < 3; i++) {
            drawFrame();
        }
    }

    /** The background renderer of the engine's current renderer. */
    public WallpaperGlRenderer background() throws Exception {
        return (WallpaperGlRenderer) get(SimpleRenderer.class, this.engine.renderer, "background");
    }

    public static void set(Class<?> owner, Object target, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static Object get(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** Follows a chain of fields by name, each found on the value's class or a superclass. */
    public static Object field(Object target, String... path) throws Exception {
        for (String name : path) {
            Class<?> owner = target.getClass();
            while (java.util.Arrays.stream(owner.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
                owner = owner.getSuperclass();
            }
            target = get(owner, target, name);
        }
        return target;
    }
}
