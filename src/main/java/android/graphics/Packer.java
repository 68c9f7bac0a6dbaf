/*
 * Base of the region packer wrapped by SkinSupport: places a width by height region and reports
 * its top-left corner in the given result, or null when it does not fit.
 */
package android.graphics;

abstract class Packer {

    /**
     * Writes the corner into result and returns it, or returns null.
     */
    abstract Point place(int w, int h, Point result);
}
