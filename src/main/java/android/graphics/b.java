package android.graphics;

// Maps each split mode to its case in the constructor of a.
final class b {
    /**
     * Entries for modes whose field fails to resolve stay 0, which falls to the default case in a.
     */
    static final int[] a = new int[k.a().length];

    static {
        // Each lookup is guarded separately so one missing field does not stop the others from
        // being filled.
        try {
            int mode = k.a;
            a[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            int mode = k.b;
            a[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            int mode = k.c;
            a[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            int mode = k.d;
            a[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
