/*
 * One free rectangle in the packer's singly linked free list: a and b are its left and top, c and
 * d its width and height, and e the next free rectangle (null at the end).
 */
package android.graphics;

final class e {
    int a;
    int b;
    int c;
    int d;
    e e;

    // The byte argument carries nothing; a new node starts empty at 0,0 with no successor.
    e(final byte unused) {
    }
}
