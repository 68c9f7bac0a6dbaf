/*
 * Split rule for mode k.a: splits along the shorter leftover axis, so the longer leftover piece
 * keeps the full span.
 */
package android.graphics;

final class h implements j {

    h(final byte unused) {
    }

    @Override
    public final boolean a(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return remainingWidth <= remainingHeight;
    }
}
