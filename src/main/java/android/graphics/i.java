/*
 * Split rule for mode k.c: chooses the split that leaves the smaller of the two leftover pieces as
 * small as possible.
 */
package android.graphics;

final class i implements j {

    i(final byte unused) {
    }

    @Override
    public final boolean a(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return width * remainingHeight > remainingWidth * height;
    }
}
