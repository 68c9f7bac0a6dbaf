/*
 * Split rule of FreeListPacker. Given the leftover width and height of a free rectangle after a
 * region of width by height is placed in its corner, true splits horizontally (the bottom leftover
 * spans the full free width, the right one keeps the placed height), false splits vertically.
 */
package android.graphics;

interface SplitRule {
    boolean splitsHorizontally(int remainingWidth, int remainingHeight, int width, int height);
}
