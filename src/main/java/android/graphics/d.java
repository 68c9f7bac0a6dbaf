package android.graphics;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactory;

/**
 * The field a is a sentinel head whose e points to the first free rectangle.
 */
final class d extends c {

    private final e a = new e((byte) 0);
    private final int c;
    private final j b;

    d (final int w, final int h, final int flags, final j src) {
        super((byte) 0);
        // Bit 0x2 of flags reserves a one-unit gap around and between regions; a calls with 0, so
        // no gap is used there.
        this.c = (flags & 0x2) != 0x0 ? 1 : 0;
        final e node = new e((byte) 0);
        node.a = node.b = this.c;
        // The first free rectangle loses the border on both sides, e.g. 256 wide with a gap of 1
        // leaves 254.
        node.c = w - c * 2;
        node.d = h - c * 2;
        this.a.e = node;
        this.b = src;
    }

    // First fit over the linked list of free rectangles; the chosen one is split in two.
    @Override
    final PathFactory a(final int w, final int h, final PathFactory result) {
        e node = this.a.e, parent = this.a;
        while (node != null) {
            if (node.c >= w && node.d >= h) {
                final int remainingWidth = node.c - w;
                final int remainingHeight = node.d - h;

                final e rectA = new e((byte) 0);
                final e rectB = new e((byte) 0);

                rectA.a = node.a + w + c;
                rectA.b = node.b;
                rectA.c = remainingWidth - c;

                rectB.a = node.a;
                rectB.b = node.b + h + c;
                rectB.d = remainingHeight - c;
                e leaf1, leaf2;
                // The split rule j chooses which leftover takes the full span; the other keeps
                // only the placed size on that axis.
                if (this.b.a(remainingWidth, remainingHeight, w, h)) {
                    rectA.d = h;
                    rectB.c = node.c;
                    leaf1 = rectA;
                    leaf2 = rectB;
                }
                else {
                    rectA.d = node.d;
                    rectB.c = w;
                    leaf1 = rectB;
                    leaf2 = rectA;
                }

                // Empty leftovers are dropped so the list holds only rectangles of positive area.
                if (leaf1.c > 0 && leaf1.d > 0) {
                    parent.e = leaf1;
                    parent = leaf1;
                }

                if (leaf2.c > 0 && leaf2.d > 0) {
                    parent.e = leaf2;
                    parent = leaf2;
                }

                // Relinks the rest of the list after the new pieces, which replace the used node
                // in place.
                parent.e = node.e;
                node.e = null;

                result.minIndex = node.a;
                result.maxIndex = node.b;

                return result;
            }
            else {
                parent = node;
                node = node.e;
            }
        }
        return null;
    }
}
