/*
 * Split rule for SplitMode.SHORTER_AXIS: splits along the shorter leftover axis, so the longer
 * leftover piece keeps the full span.
 */
package android.graphics;

final class ShorterAxisSplit implements SplitRule {

    @Override
    public final boolean splitsHorizontally(final int remainingWidth, final int remainingHeight, final int width, final int height) {
        return remainingWidth <= remainingHeight;
    }
}
