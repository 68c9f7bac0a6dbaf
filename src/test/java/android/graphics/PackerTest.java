package android.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PackerTest {
    /** Places the sizes in a fresh 20x10 bin and returns the last position (null = no fit). */
    private static Point place(int mode, int... sizes) {
        SkinSupport packer = new SkinSupport(mode, 20, 10, 0);
        Point last = null;
        for (int i = 0; i < sizes.length; i += 2) {
            last = packer.place(sizes[i], sizes[i + 1]);
        }
        return last;
    }

    private static void assertAt(int x, int y, Point at) {
        assertEquals(x, at.x);
        assertEquals(y, at.y);
    }

    @Test
    public void eachRuleSplitsItsOwnWay() {
        // 10x4 in the corner leaves 10 to the right and 6 below. A vertical split gives the right
        // piece the full height (10x10 fits there), a horizontal one gives the bottom piece the
        // full width (20x6 fits there). SHORTER_AXIS and MAX_SMALLER_PIECE split
        // vertically, the other two horizontally.
        boolean[] vertical = {true, false, false, true};
        for (int mode : SplitMode.values()) {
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
        assertAt(0, 4, place(SplitMode.SHORTER_AXIS, 10, 4, 5, 5));
        assertNull(place(SplitMode.SHORTER_AXIS, 21, 1));
        // 10x4 and 10x10 leave only 10x6
        assertNull(place(SplitMode.SHORTER_AXIS, 10, 4, 10, 10, 10, 7));
        assertAt(0, 4, place(SplitMode.SHORTER_AXIS, 10, 4, 10, 10, 10, 6));
    }
}
