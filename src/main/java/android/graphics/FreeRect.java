/*
 * One free rectangle in the packer's singly linked free list: x and y are its left and top, width
 * and height its size, and next the next free rectangle (null at the end).
 */
package android.graphics;

final class FreeRect {
    int x;
    int y;
    int width;
    int height;
    FreeRect next;
}
