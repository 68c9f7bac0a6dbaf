/*
 * Split rule for mode k.b: splits along the longer leftover axis, the complement of h.
 */
package android.graphics;

final class g implements j {

    g(final byte unused) {
    }

    @Override
    public final boolean a(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return remainingWidth > remainingHeight;
    }
}
