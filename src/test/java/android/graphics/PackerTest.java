package android.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactory;

import org.junit.Test;

public class PackerTest {
    /** Places the sizes in a fresh 20x10 bin and returns the last position (null = no fit). */
    private static PathFactory place(int mode, int... sizes) {
        a packer = new a(mode, 20, 10, 0);
        PathFactory last = null;
        for (int i = 0; i < sizes.length; i += 2) {
            last = packer.a(sizes[i], sizes[i + 1]);
        }
        return last;
    }

    private static void assertAt(int x, int y, PathFactory at) {
        assertEquals(x, at.minIndex);
        assertEquals(y, at.maxIndex);
    }

    @Test
    public void eachRuleSplitsItsOwnWay() {
        // 10x4 in the corner leaves 10 to the right and 6 below. A vertical split gives the right
        // piece the full height (10x10 fits there), a horizontal one gives the bottom piece the
        // full width (20x6 fits there). h (k.a) and f (k.d) split vertically, g and i horizontally.
        boolean[] vertical = {true, false, false, true};
        for (int mode : k.a()) {
            if (vertical[mode - 1]) {
                assertAt(10, 0, place(mode, 10, 4, 10, 10));
                assertNull(place(mode, 10, 4, 20, 6));
            } else {
                assertNull(place(mode, 10, 4, 10, 10));
                assertAt(0, 4, place(mode, 10, 4, 20, 6));
            }
        }
    }

    @Test
    public void firstFitThenNothingLeft() {
        // after a vertical split the bottom piece comes first in the free list
        assertAt(0, 4, place(k.a, 10, 4, 5, 5));
        assertNull(place(k.a, 21, 1));
        // 10x4 and 10x10 leave only 10x6
        assertNull(place(k.a, 10, 4, 10, 10, 10, 7));
        assertAt(0, 4, place(k.a, 10, 4, 10, 10, 10, 6));
    }
}
