/*
 * Split rule for SplitMode.MIN_SMALLER_PIECE: chooses the split that leaves the smaller of the
 * two leftover pieces as small as possible.
 */
package android.graphics;

final class MinSmallerPieceSplit implements SplitRule {

    @Override
    public final boolean splitsHorizontally(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return width * remainingHeight > remainingWidth * height;
    }
}
