/*
 * Starts the wallpaper as the system would (service created, engine attached, surface created and
 * changed to 1080x1920, shown, frames drawn) and prints what each renderer loaded: its frames,
 * textures (with their atlas regions), sounds, videos and scene nodes; then the quads each frame
 * handed to QuadBatcher, batch by batch. Run with: mvn -B test -Dtest=WallpaperExample
 */
package com.velnenor.runtimeskinning.livewallpaperlib.example;

import android.opengl.GLES30;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.OverlayRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderGroup;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.ViewportScaler;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.AnimatedFloat;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneNode;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureRef;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.TextureRenderable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Draws shadow replaces GLES30.glDrawArraysInstanced for this class, so each instanced draw is
 * printed and not passed to GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperExample.Draws.class)
public class WallpaperExample {
    /** Prints each instanced draw: the QuadBatcher's batch of quads and the texture they share. */
    @Implements(GLES30.class)
    public static class Draws {
        /**
         * Maps each renderer's clock object to the name it prints under. Entries go in only after
         * a renderer's load report, so the twenty warm-up frames print no batches. LinkedHashMap
         * keeps the print order the same as the insertion order.
         */
        static final Map<Object, String> clocks = new LinkedHashMap<>();

        @Implementation
        protected static void glDrawArraysInstanced(int mode, int first, int count, int instances) {
            clocks.forEach((clock, name) -> {
                // A clock's batch is printed only when the clock's count field equals this draw's
                // instance count. If two clocks hold the same count, both print for one draw.
                if ((int) get(clock, "count") != instances) {
                    return;
                }
                // records is a flat float array with 27 floats per quad.
                float[] r = (float[]) get(clock, "records");
                System.out.printf("  %s: batch of %d quad(s), %s%n", name, instances, get(clock, "batchRenderable"));
                // q steps one 27-float record at a time; for 2 instances it takes 0 and 27.
                for (int q = 0; q < instances * 27; q += 27) {
                    // Per the labels, floats 12 and 13 of a record are the position, 24 and 25 the
                    // size, and 26 the alpha.
                    System.out.printf("    quad at (%.4f, %.4f), size %.4f x %.4f, alpha %.2f%n",
                            r[q + 12], r[q + 13], r[q + 24], r[q + 25], r[q + 26]);
                }
            });
        }
    }

    @Test
    public void startAndPrint() throws Exception {
        WallpaperHost host = new WallpaperHost(false);
        // Creating the service and engine, showing the surface at 1080x1920 and drawing twenty
        // frames lets the renderers load before anything is read.
        host.show(1080, 1920);
        host.drawFrames(20);
        Object renderer = get(host.engine, "renderer");
        System.out.println("Engine renderer: " + renderer.getClass().getSimpleName());
        Map<String, Object> renderers = new LinkedHashMap<>();
        renderers.put("background", get(renderer, "background"));
        if (renderer instanceof OverlayRenderer) {
            // Only an OverlayRenderer has a foreground renderer, held in its field named renderer;
            // any other engine renderer reports just the background.
            renderers.put("foreground", get(renderer, "renderer"));
        }
        renderers.forEach((name, r) -> {
            Object loop = get(r, "frameRenderer");
            System.out.println("\n== " + name + " ==\nframes:");
            ((List<?>) get(loop, "lastLayers")).forEach(frame -> System.out.println("  " + frame));
            System.out.println("textures (asset: mesh -> renderable):");
            // Three field reads, resourceLoader then cache then renderables, reach a map from
            // asset to a map of mesh to renderable.
            Map<?, ?> stored = (Map<?, ?>) get(get(get(r, "resourceLoader"), "cache"), "renderables");
            stored.forEach((asset, meshes) -> ((Map<?, ?>) meshes).forEach((mesh, renderable) -> System.out.println(
                    "  " + asset + ": " + mesh + "\n      -> " + renderable + atlas(renderable))));
            System.out.println("sounds and videos:");
            // Each snapshot entry's key carries isSound and name, which choose the "sound" or
            // "video" label.
            for (Object entry : ((PlaybackCache) get(r, "playbackCache")).snapshot()) {
                Object key = ((Map.Entry<?, ?>) entry).getKey();
                System.out.println("  " + ((boolean) get(key, "isSound") ? "sound " : "video ") + get(key, "name"));
            }
            System.out.println("nodes (position and size in scene units, 1 = sheet height):");
            // Each ViewportScaler in the render group is one sheet, and its top-level nodes are
            // printed recursively.
            for (ViewportScaler sheet : ((RenderGroup) get(loop, "renderGroup")).getItems()) {
                print((SceneNode[]) get(sheet, "nodes"), "  ");
            }
            Draws.clocks.put(get(r, "clock"), name);
        });
        // Two frames are drawn once every clock is registered, so Draws prints each batch of both
        // frames.
        for (int frame = 1; frame <= 2; frame++) {
            System.out.println("\nFrame " + frame + " drawn:");
            host.drawFrame();
        }
    }

    private static void print(SceneNode[] nodes, String indent) {
        for (SceneNode node : nodes) {
            TextureRef texture = (TextureRef) get(node, "texture");
            // A node with no texture gets ten zeros, so it prints a size of 0 x 0. Otherwise
            // entries 8 and 9 of the texture's values give the size.
            float[] size = texture == null ? new float[10] : texture.getValues();
            System.out.printf("%s%s id=%s at (%.4f, %.4f), size %.4f x %.4f, alpha %.2f, rotation %.1f, scale %.2f%n",
                    indent, node.getClass().getSimpleName(), get(node, "layerId"), value(node, TrackTarget.X),
                    value(node, TrackTarget.Y), size[8], size[9], value(node, TrackTarget.ALPHA),
                    value(node, TrackTarget.ROTATION), value(node, TrackTarget.SCALE));
            // Depth first: each node's children follow it, indented by two more spaces.
            print((SceneNode[]) get(node, "children"), indent + "  ");
        }
    }

    private static float value(SceneNode node, TrackTarget factor) {
        // The channel is cast to AnimatedFloat, and its current value is printed.
        return ((AnimatedFloat) node.getChannel(factor)).getValue();
    }

    /** A bitmap's region in the texture uploaded for its image (the image, or the atlas packed from it). */
    private static String atlas(Object renderable) {
        // Only a TextureRenderable has an atlas region; any other renderable adds nothing to its
        // line.
        if (!(renderable instanceof TextureRenderable)) {
            return "";
        }
        int[] size = (int[]) get(renderable, "atlasSize");
        return "\n      region " + get(renderable, "region") + " of a " + size[0] + "x" + size[1] + " texture";
    }

    private static Object get(Object target, String name) {
        // WallpaperHost.get needs the declaring class, so the search starts at the object's
        // runtime class and climbs superclass by superclass until one declares the field.
        for (Class<?> owner = target.getClass(); ; owner = owner.getSuperclass()) {
            try {
                return WallpaperHost.get(owner, target, name);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (Exception e) {
                // Other reflection failures are wrapped unchecked, so get can be called inside the
                // forEach lambdas.
                throw new IllegalStateException(e);
            }
        }
    }
}
