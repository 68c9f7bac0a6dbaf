package android.graphics;

/**
 * The field head is a sentinel whose next points to the first free rectangle.
 */
final class FreeListPacker extends Packer {

    private final FreeRect head = new FreeRect();
    private final int gap;
    private final SplitRule splitRule;

    FreeListPacker(final int w, final int h, final int flags, final SplitRule splitRule) {
        // Bit 0x2 of flags reserves a one-unit gap around and between regions; SkinSupport calls
        // with 0, so no gap is used there.
        this.gap = (flags & 0x2) != 0x0 ? 1 : 0;
        final FreeRect node = new FreeRect();
        node.x = node.y = this.gap;
        // The first free rectangle loses the border on both sides, e.g. 256 wide with a gap of 1
        // leaves 254.
        node.width = w - gap * 2;
        node.height = h - gap * 2;
        this.head.next = node;
        this.splitRule = splitRule;
    }

    // First fit over the linked list of free rectangles; the chosen one is split in two.
    @Override
    final Point place(final int w, final int h, final Point result) {
        FreeRect node = this.head.next, parent = this.head;
        while (node != null) {
            if (node.width >= w && node.height >= h) {
                final int remainingWidth = node.width - w;
                final int remainingHeight = node.height - h;

                final FreeRect rectA = new FreeRect();
                final FreeRect rectB = new FreeRect();

                rectA.x = node.x + w + gap;
                rectA.y = node.y;
                rectA.width = remainingWidth - gap;

                rectB.x = node.x;
                rectB.y = node.y + h + gap;
                rectB.height = remainingHeight - gap;
                FreeRect leaf1, leaf2;
                // The split rule chooses which leftover takes the full span; the other keeps
                // only the placed size on that axis.
                if (this.splitRule.splitsHorizontally(remainingWidth, remainingHeight, w, h)) {
                    rectA.height = h;
                    rectB.width = node.width;
                    leaf1 = rectA;
                    leaf2 = rectB;
                }
                else {
                    rectA.height = node.height;
                    rectB.width = w;
                    leaf1 = rectB;
                    leaf2 = rectA;
                }

                // Empty leftovers are dropped so the list holds only rectangles of positive area.
                if (leaf1.width > 0 && leaf1.height > 0) {
                    parent.next = leaf1;
                    parent = leaf1;
                }

                if (leaf2.width > 0 && leaf2.height > 0) {
                    parent.next = leaf2;
                    parent = leaf2;
                }

                // Relinks the rest of the list after the new pieces, which replace the used node
                // in place.
                parent.next = node.next;
                node.next = null;

                result.x = node.x;
                result.y = node.y;

                return result;
            }
            else {
                parent = node;
                node = node.next;
            }
        }
        return null;
    }
}
