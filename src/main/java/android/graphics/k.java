/*
 * The packer's split modes. Values are 1-based because a indexes b.a with mode - 1; a picks the
 * split rule h, g, i or f for a, b, c or d.
 */
package android.graphics;

public final class k {
    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;
    public static final int d = 4;

    /**
     * Every mode in order, so the length is the number of modes.
     */
    public static int[] a() {
        return new int[]{a, b, c, d};
    }
}
