package android.graphics;

// Maps each split mode to its case in the constructor of SkinSupport.
final class SplitModeCases {
    /**
     * Entries for modes whose field fails to resolve stay 0, which falls to the default case in
     * SkinSupport.
     */
    static final int[] cases = new int[SplitMode.values().length];

    static {
        // Each lookup is guarded separately so one missing field does not stop the others from
        // being filled.
        try {
            int mode = SplitMode.SHORTER_AXIS;
            cases[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            int mode = SplitMode.LONGER_AXIS;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            int mode = SplitMode.MIN_SMALLER_PIECE;
            cases[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            int mode = SplitMode.MAX_SMALLER_PIECE;
            cases[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
