package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost.field;
import static org.junit.Assert.*;

import android.graphics.Rect;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.TextureRenderable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TextureAtlasBuilderTest {
    @Test
    public void xhdpiRegionsArePackedForTheTestScreen() throws Exception {
        WallpaperHost host = new WallpaperHost(false);
        host.show(1080, 1920);
        host.drawFrames(20);
        Map<?, ?> store = (Map<?, ?>) field(host, "engine", "renderer", "background", "resourceLoader", "cache", "renderables");
        // skins/atlas.png (64x64) is mapped at 320 dpi, so the 160 dpi screen packs it at 0.5
        Map<?, ?> regions = (Map<?, ?>) store.get(new AssetId("skins/atlas.png", 320));
        assertEquals(3, regions.size());
        Rect box = new Rect();
        List<Rect> placed = new ArrayList<>();
        int[] atlas = null;
        for (Map.Entry<?, ?> e : regions.entrySet()) {
            TextureDescriptor original = (TextureDescriptor) e.getKey();
            TextureRenderable renderable = (TextureRenderable) e.getValue();
            atlas = (int[]) field(renderable, "atlasSize");
            Rect rect = ((TextureDescriptor) field(renderable, "region")).computeRect(atlas, 1f);
            Rect scaled = original.computeRect(new int[]{64, 64}, 0.5f);
            assertEquals(scaled.width() * 1000 + scaled.height(), rect.width() * 1000 + rect.height());
            for (Rect other : placed) {
                assertFalse(Rect.intersects(rect, other));
            }
            placed.add(rect);
            box.union(rect);
            float[] v = new float[10];
            renderable.fillVertices(v);
            int[] display = original.resolveDisplaySize(0, 0);
            assertArrayEquals(new float[]{(rect.left + 0.5f) / atlas[0], (rect.top + 0.5f) / atlas[1],
                    (rect.width() - 1f) / atlas[0], (rect.height() - 1f) / atlas[1], 0, 0, 1, 1,
                    display[0], display[1]}, v, 1e-6f);
        }
        assertEquals(new Rect(0, 0, atlas[0], atlas[1]), box);
        // 16x16, 16x16 and 32x16 fill 1024 px: the best packing leaves no gap
        assertEquals(1024, atlas[0] * atlas[1]);
    }

    private final List<TextureDescriptor> units = new ArrayList<>();

    /** Builds skins/{image} at 320 dpi from regions given as x, y, width, height, displayWidth. */
    private TextureAtlas build(String image, int... r) {
        this.units.clear();
        for (int i = 0; i < r.length; i += 5) {
            this.units.add(new TextureDescriptor(new int[]{r[i + 4], 0}, r[i], r[i + 1], r[i + 2], r[i + 3], 0, 0, 0, 0));
        }
        return new TextureAtlasBuilder(RuntimeEnvironment.getApplication(), new AssetId("skins/" + image, 320), this.units).build();
    }

    private void assertPlaced(TextureAtlas atlas, int w, int h, int unit, Rect at) {
        assertEquals(w, atlas.bitmap.getWidth());
        assertEquals(h, atlas.bitmap.getHeight());
        assertEquals(at, ((TextureDescriptor) atlas.regions.get(this.units.get(unit))).computeRect(new int[]{w, h}, 1f));
    }

    @Test
    public void smallestPackingWinsEarliestOnTiesScaledImageWhenNoneFits() {
        // 8x8 then 24x16 in a 64x64 bin: SHORTER_AXIS gives 24x24, LONGER_AXIS 32x16 (smaller)
        assertPlaced(build("atlas.png", 0, 0, 16, 16, 0, 16, 0, 48, 32, 0), 32, 16, 1, new Rect(8, 0, 32, 16));
        // two 8x8 in a 32x16 bin: SHORTER_AXIS stacks them, MAX_SMALLER_PIECE puts them side by side; same area
        assertPlaced(build("button.png", 0, 0, 16, 16, 0, 16, 0, 16, 16, 0), 8, 16, 1, new Rect(0, 8, 8, 16));
        // five halves of the 32x16 image: four fit, so each stays where the scaled image has it
        TextureAtlas atlas = build("button.png", 0, 0, -1, -1, 1, 0, 0, -1, -1, 2, 0, 0, -1, -1, 3,
                0, 0, -1, -1, 4, 0, 0, -1, -1, 5);
        assertEquals(5, atlas.regions.size());
        assertPlaced(atlas, 16, 8, 4, new Rect(0, 0, 16, 8));
    }
}
