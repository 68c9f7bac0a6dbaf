/*
 * A float stack stored in fixed blocks of 512 slots: push fills the current block, parks it in
 * fullBlocks when it is full and takes a fresh one from the pool. Once the current block is empty,
 * peek and discard step back into the last parked block and return the emptied block to the pool.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.util;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;

public final class FloatStack
{
    private final FloatArrayPool pool;
    private final List<float[]> fullBlocks;
    private float[] current;
    private int top;
    
    public FloatStack() {
        this.pool = new FloatArrayPool(4, 512);
        this.fullBlocks = new ArrayList<float[]>();
        this.current = this.pool.obtain();
        this.top = 0;
    }
    
    /**
     * Keeps the current block and returns every parked block to the pool, so the stack reads as
     * empty afterward.
     */
    public final void reset() {
        this.top = 0;
        if (!this.fullBlocks.isEmpty()) {
            Iterator<float[]> iterator = fullBlocks.iterator();
            while (iterator.hasNext()) {
                this.pool.release(iterator.next());
            }
            fullBlocks.clear();
        }
    }
    
    /**
     * Only reads the top value; discard moves top down.
     */
    public final float peek() {
        // At top 0 the current block is spent; e.g. after 513 pushes and one discard, peek swaps
        // back to the full first block with top 512 and returns its slot 511.
        if (this.top == 0) {
            if (this.fullBlocks.isEmpty()) {
                throw new EmptyStackException();
            }
            this.pool.release(this.current);
            this.current = this.fullBlocks.remove(this.fullBlocks.size() - 1);
            this.top = 512;
        }
        return this.current[this.top - 1];
    }
    
    public final void discard() {
        if (this.top > 0) {
            --this.top;
        }
        else {
            this.peek();
            --this.top;
        }
    }
    
    public final boolean isEmpty() {
        return this.top == 0 && this.fullBlocks.isEmpty();
    }
    
    public final void push(final float value) {
        // Growth happens only on the push after a block is full, so a peek right after a boundary
        // never finds an empty current block.
        if (this.top == 512) {
            this.fullBlocks.add(this.current);
            this.current = this.pool.obtain();
            this.top = 0;
        }
        this.current[this.top] = value;
        ++this.top;
    }
}
