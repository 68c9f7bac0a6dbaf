/*
 * Split rule for SplitMode.MAX_SMALLER_PIECE: chooses the split that leaves the smaller of the
 * two leftover pieces as large as possible, the complement of MinSmallerPieceSplit.
 */
package android.graphics;

final class MaxSmallerPieceSplit implements SplitRule {

    @Override
    public final boolean splitsHorizontally(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return width * remainingHeight <= remainingWidth * height;
    }
}
