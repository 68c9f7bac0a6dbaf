/*
 * Boots the wallpaper host with the sample skin and checks what the background renderer draws, how
 * renderers react to visibility, and what destroy leaves behind. Batches shadows the instanced
 * draw call and snapshots the quad records of whichever batcher is in watched. drawWatching()
 * points watched at a renderer's clock batcher and draws one frame, and start() clears watched
 * beforehand. Both are static, so the draw capture state carries from test to test. get() reads
 * private fields through the class hierarchy, which lets the tests look inside renderers and
 * groups.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.SkinSupport;
import android.opengl.GLES30;
import android.service.wallpaper.WallpaperService;

import com.ga.xperiafluid.R;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetBundle;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.SkinWriter;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.AttributeReader;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.AttributeTracker;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.RootRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LayoutFilter;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneNode;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperSkinTest.Batches.class)
public class WallpaperSkinTest {
    /** Keeps the quad records of each instanced draw of the watched QuadBatcher. */
    @Implements(GLES30.class)
    public static class Batches {
        /**
         * Snapshots appended by the shadowed draw call, in draw order; it is cleared only by
         * drawWatching.
         */
        static final List<float[]> drawn = new CopyOnWriteArrayList<>();
        /**
         * Batcher whose draws are recorded; while it is null, nothing is captured.
         */
        static QuadBatcher watched;

        @Implementation
        protected static void glDrawArraysInstanced(int mode, int first, int count, int instances) {
            // A draw counts as the watched batcher's only when the instance count equals the
            // batcher's count. Each quad record is 27 floats, so 4 instances copy 108 floats. The
            // copy keeps the values as they were at draw time even if records is refilled later.
            if (watched != null && watched.count == instances) {
                drawn.add(Arrays.copyOf(watched.records, instances * 27));
            }
        }
    }

    @Test
    public void startLoadsDrawsPausesAndDestroysTheSampleSkin() throws Exception {
        WallpaperHost host = start();
        Object renderer = get(host.engine, "renderer");
        WallpaperGlRenderer bg = (WallpaperGlRenderer) get(renderer, "background");
        WallpaperGlRenderer fg = (WallpaperGlRenderer) get(renderer, "renderer");
        // Counts the first render-group item's nodes together with all their descendants, through
        // count().
        assertEquals(9, count((SceneNode[]) get(group(bg).getItems()[0], "nodes")));

        // A quad per shown textured node of background.bin (the battery node is faded out at
        // level 0): position, then texture origin, extent, trims and display size in scene units
        // (1 = the 1920 px sheet height).
        float[] dot = {.03125f, .03125f, .9375f, .9375f, 0, 0, 1, 1, 1 / 12f, 1 / 12f};
        // One entry per expected quad, in draw order. Each entry is x and y, then the ten texture
        // values, as xy() lays them out.
        float[][] quads = {{0, 0, .015625f, .015625f, .96875f, .96875f, 0, 0, 1, 1, .5625f, 1},
                xy(0, .25f, dot), xy(-.140625f, 0, dot), xy(0, 0, dot), xy(0, 0, dot),
                // the sprite: its atlas.png region is TextureAtlasBuilderTest's
                null,
                {0, .125f, .03125f, .03125f, .9375f, .9375f, 0, 0, 1, 1, .125f, .125f},
                {0, .375f, 0, 0, 1, 1, 0, 0, 1, 1, 1 / 30f, 1 / 30f}};
        List<float[]> batches = drawWatching(host, bg);
        int[] sizes = new int[batches.size()];
        int q = 0;
        for (int b = 0; b < sizes.length; b++) {
            float[] batch = batches.get(b);
            // Every record is 27 floats, so the batch length divided by 27 gives its quad count.
            sizes[b] = batch.length / 27;
            for (int r = 0; r < batch.length; r += 27) {
                if (quads[q] != null) {
                    // Position sits at record offsets 12 and 13, and the texture values at 16 to
                    // 25. q runs on across batches, so quads must follow the draw order exactly.
                    assertArrayEquals("quad " + q, quads[q], xy(batch[r + 12], batch[r + 13], Arrays.copyOfRange(batch, r + 16, r + 26)), 1e-6f);
                }
                q++;
            }
        }
        // Quads of one texture in a row make one batch.
        assertArrayEquals(new int[]{1, 4, 1, 1, 1}, sizes);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Hiding stops both renderers and unregisters the battery receiver; showing again restarts
        // both and registers it anew.
        host.setVisible(false);
        assertFalse(bg.started || fg.started || app.hasReceiverForIntent(battery));
        host.setVisible(true);
        assertTrue(bg.started && fg.started && app.hasReceiverForIntent(battery));

        ((WallpaperService.Engine) (Object) host.engine).onDestroy();
        // Runs whatever the teardown left queued on the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertNull(get(host.engine, "renderer"));
        // After destroy neither renderer draws: renderFrame returns false for both.
        assertFalse(bg.renderFrame(false) || fg.renderFrame(false));
        assertTrue(app.getRegisteredReceivers().isEmpty());
        // The playback caches are shut down, which releases every sound and video.
        assertTrue(((PlaybackCache) get(bg, "playbackCache")).snapshot().isEmpty() && ((PlaybackCache) get(fg, "playbackCache")).snapshot().isEmpty());
    }

    @Test
    public void framesWithABrokenStreamOrAMissingMappingAreSkipped() throws Exception {
        WallpaperHost host = start();
        WallpaperGlRenderer bg = (WallpaperGlRenderer) get(get(host.engine, "renderer"), "background");
        // background.bin without Mapping 5, its video, which it names after its two entries.
        Map<Integer, AssetId> pool = new HashMap<>(LayoutFilter.parse(host.service, R.xml.wallpaper_selector).backgroundFrames.get(0).pool);
        // Mapping 5 is removed from a copy, so the parsed frame's own pool stays unchanged.
        pool.remove(5);
        // broken.bin holds a single URL entry, which is mapped below to an https address. good.bin
        // holds one 96x192 px mesh on mapping 0 and one node that uses it.
        addAssets("own/broken.bin", new SkinWriter().sheet(1080, 1920).ints(1).entry(SkinWriter.URL, 0, 0).toByteArray(),
                "own/good.bin", new SkinWriter().sheet(1080, 1920).ints(0).ints(1).mesh(1, 0, 96, 192, 4, 4, 8, 8)
                        .ints(0).ints(1).node(0, 108, -192, .5f, 30, 2, 0, 1).children(0).toByteArray());
        List<LoadableFrame> frames = Arrays.asList(
                new LoadableFrame("own/broken.bin", Collections.singletonMap(0, new AssetId("https://example.com/", 160))),
                new LoadableFrame("skins/background.bin", pool),
                new LoadableFrame("own/good.bin", Collections.singletonMap(0, new AssetId("skins/dot.png", 160))));

        // Of the three frames only one yields a sheet, and this load leaves the image list empty.
        AssetBundle bundle = SkinSupport.loadFrames(host.service, frames);
        assertEquals(1, bundle.getSheets().size());
        assertTrue(bundle.getImages().isEmpty());

        // The update is posted to the renderer, and the 20 frames let it take effect before the
        // capture.
        bg.post(() -> bg.updateLayers(frames));
        host.drawFrames(20);
        float[] quad = drawWatching(host, bg).get(0);
        // Position in scene units is px over the 1920 px height: 108 / 1920 = .05625 and -192 /
        // 1920 = -.1. The first two values, √3 and 1, are 2·cos 30° and 2·sin 30°.
        assertEquals(27, quad.length);
        // The node's scale 2 and rotation 30, position (108, -192) px and alpha .5; then region
        // (4, 4, 8, 8) of the 16x16 image, shown at 96x192 px.
        assertArrayEquals(new float[]{(float) Math.sqrt(3), 1, .05625f, -.1f, .5f},
                new float[]{quad[0], quad[1], quad[12], quad[13], quad[26]}, 1e-5f);
        // Origin (4 + .5) / 16 = .28125, extent (8 - 1) / 16 = .4375, trims 0, 0, 1, 1, and
        // display size 96 / 1920 = .05 by 192 / 1920 = .1.
        assertArrayEquals(new float[]{.28125f, .28125f, .4375f, .4375f, 0, 0, 1, 1, .05f, .1f},
                Arrays.copyOfRange(quad, 16, 26), 1e-6f);
    }

    @Test
    public void aTrackerWithNothingPendingRejectsTheRead() {
        AttributeReader reader = new AttributeReader(new DataInputStream(new ByteArrayInputStream(new byte[5])), new AttributeTracker());
        // A fresh tracker has nothing pending, so reading the sheet header width is rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RootRecord.sheetHeader.width.read(reader));
    }

    private static WallpaperHost start() throws Exception {
        // Clears any batcher left from an earlier test, so startup frames are not captured.
        Batches.watched = null;
        WallpaperHost host = new WallpaperHost(false);
        // Shows a 1080x1920 surface and draws 20 frames, so the skin is loaded before the tests
        // look inside.
        host.show(1080, 1920);
        host.drawFrames(20);
        return host;
    }

    private static List<float[]> drawWatching(WallpaperHost host, WallpaperGlRenderer renderer) throws Exception {
        // The returned list is the shared static one, so the next call's clear empties it as well.
        Batches.watched = (QuadBatcher) get(renderer, "clock");
        Batches.drawn.clear();
        host.drawFrame();
        return Batches.drawn;
    }

    private static RenderGroup group(WallpaperGlRenderer renderer) throws Exception {
        return (RenderGroup) get(get(renderer, "frameRenderer"), "renderGroup");
    }

    private static int count(SceneNode[] nodes) throws Exception {
        // Counts each node plus, recursively, its children: a node with two childless children
        // counts 3.
        int count = nodes.length;
        for (SceneNode node : nodes) {
            count += count((SceneNode[]) get(node, "children"));
        }
        return count;
    }

    private static float[] xy(float x, float y, float[] texture) {
        // x and y come first, then the first ten texture values at offsets 2 to 11.
        float[] quad = new float[12];
        quad[0] = x;
        quad[1] = y;
        System.arraycopy(texture, 0, quad, 2, 10);
        return quad;
    }

    /** Puts the streams into an asset package that the app's AssetManager reads too. */
    private static void addAssets(Object... pathsAndBytes) throws Exception {
        // Each path becomes an assets/ entry in a temporary zip. That zip is then added to the
        // application's AssetManager through a reflective addAssetPath call, so assets opened by
        // path find the new streams.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The arguments alternate path and byte array; an odd count fails at i + 1.
            for (int i = 0; i < pathsAndBytes.length; i += 2) {
                zip.putNextEntry(new ZipEntry("assets/" + pathsAndBytes[i]));
                zip.write((byte[]) pathsAndBytes[i + 1]);
            }
        }
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getPath());
    }

    private static Object get(Object target, String name) throws Exception {
        // Climbs from the runtime class through its superclasses until one declares the field.
        // Only a successful read or an exception other than NoSuchFieldException ends the loop.
        for (Class<?> owner = target.getClass(); ; owner = owner.getSuperclass()) {
            try {
                return WallpaperHost.get(owner, target, name);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
    }
}
