/*
 * Split rule for SplitMode.LONGER_AXIS: splits along the longer leftover axis, the complement of
 * ShorterAxisSplit.
 */
package android.graphics;

final class LongerAxisSplit implements SplitRule {

    @Override
    public final boolean splitsHorizontally(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return remainingWidth > remainingHeight;
    }
}
