/*
 * The packer's split modes. Values are 1-based because SkinSupport indexes SplitModeCases.cases
 * with mode - 1; each mode picks the split rule of the same name.
 */
package android.graphics;

public final class SplitMode {
    public static final int SHORTER_AXIS = 1;
    public static final int LONGER_AXIS = 2;
    public static final int MIN_SMALLER_PIECE = 3;
    public static final int MAX_SMALLER_PIECE = 4;

    /**
     * Every mode in order, so the length is the number of modes.
     */
    public static int[] values() {
        return new int[]{SHORTER_AXIS, LONGER_AXIS, MIN_SMALLER_PIECE, MAX_SMALLER_PIECE};
    }
}
