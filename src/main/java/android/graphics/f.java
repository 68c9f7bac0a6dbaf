/*
 * Split rule for mode k.d: chooses the split that leaves the smaller of the two leftover pieces as
 * large as possible, the complement of i.
 */
package android.graphics;

final class f implements j {

    f(final byte unused) {
    }

    @Override
    public final boolean a(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return width * remainingHeight <= remainingWidth * height;
    }
}
