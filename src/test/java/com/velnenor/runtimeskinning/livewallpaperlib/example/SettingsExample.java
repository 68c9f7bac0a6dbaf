/*
 * Opens the settings screen (PseudoConfigActivity) as a launcher would, draws frames, and prints
 * what it loaded and drew: the frames, the node tree of each sheet, and the quads per frame.
 * Run: mvn -B test -Dtest=SettingsExample
 *
 * The activity's GLSurfaceView gets no surface under Robolectric, so its renderer is driven here
 * on a thread of our own, as the view's GL thread would: onSurfaceCreated, onSurfaceChanged, then
 * onDrawFrame. While a frame waits (textures load on a background thread), the clock is moved on.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.example;

import static org.junit.Assert.assertTrue;

import android.opengl.GLES30;

import com.velnenor.runtimeskinning.livewallpaperlib.configactivity.PseudoConfigActivity;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneNode;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderGroup;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.ViewportScaler;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.FrameRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsExample.QuadCounter.class)
public class SettingsExample {
    /** Counts the instanced quads the renderer draws; the GL stand-ins draw nothing. */
    @Implements(GLES30.class)
    public static class QuadCounter {
        static int quads;

        @Implementation
        protected static void glDrawArraysInstanced(int mode, int first, int count, int instanceCount) {
            quads += instanceCount;
        }
    }

    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    @Test
    public void openSettingsScreen() throws Exception {
        ActivityController<PseudoConfigActivity> controller =
                Robolectric.buildActivity(PseudoConfigActivity.class).setup();
        PseudoConfigActivity activity = controller.get();
        WallpaperGlRenderer renderer = (WallpaperGlRenderer) get(activity, "renderer");
        this.glThread.submit(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1080, 1920);
        }).get();

        int frame = 0;
        FrameRenderer frameLoop = (FrameRenderer) get(renderer, "frameRenderer");
        for (; frame < 100 && get(frameLoop, "renderGroup") == null; frame++) {
            drawFrame(renderer);
        }
        System.out.println("Settings screen: scene attached after " + frame + " frames");
        System.out.println("Frames (background first, then foreground):");
        for (LoadableFrame loaded : (List<LoadableFrame>) get(frameLoop, "lastLayers")) {
            System.out.println("  " + loaded.path + " " + loaded.pool);
        }

        RenderGroup group = (RenderGroup) get(frameLoop, "renderGroup");
        int sheet = 0;
        for (ViewportScaler scaler : group.getItems()) {
            System.out.println("Sheet " + sheet++ + ": " + get(scaler, "widthUnits") + " x "
                    + get(scaler, "heightUnits") + ", " + scaler.getLayers().size() + " tracks");
            for (SceneNode node : (SceneNode[]) get(scaler, "nodes")) {
                printNode(node, "  ");
            }
        }

        for (int i = 0; i < 5; i++) {
            QuadCounter.quads = 0;
            drawFrame(renderer);
            System.out.println("Frame " + frame++ + ": " + QuadCounter.quads + " quads drawn");
        }
        assertTrue(QuadCounter.quads > 0);
        controller.pause().stop().destroy();
    }

    private static void printNode(SceneNode node, String indent) throws Exception {
        int id = (Integer) get(node, "layerId");
        System.out.println(indent + node.getClass().getSimpleName() + (id != 0 ? " id " + id : "")
                + (get(node, "texture") != null ? ", textured" : ""));
        for (SceneNode child : (SceneNode[]) get(node, "children")) {
            printNode(child, indent + "  ");
        }
    }

    private void drawFrame(WallpaperGlRenderer renderer) throws Exception {
        WallpaperHost.drawFrame(this.glThread, renderer);
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    /** Reads a field the example prints, wherever in the class chain it is declared. */
    private static Object get(Object target, String name) throws Exception {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException notHere) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
