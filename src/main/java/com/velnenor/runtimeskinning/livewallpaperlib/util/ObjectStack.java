/*
 * Object counterpart of FloatStack with the same layout: 512-slot blocks, a list of parked full
 * blocks, and a pool that supplies fresh blocks on push and takes back emptied ones on peek or
 * discard.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.util;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;

public final class ObjectStack {
    private final ObjectArrayPool pool;
    private final List<Object[]> fullBlocks;
    private Object[] current;
    private int top;

    /**
     * Unlike FloatStack, the first block is allocated directly and not taken from the pool, though
     * peek later releases it to the pool.
     */
    public ObjectStack() {
        this.pool = new ObjectArrayPool(4, 512);
        this.fullBlocks = new ArrayList<Object[]>();
        this.current = new Object[512];
        this.top = 0;
    }

    public final void reset() {
        this.top = 0;
        if (!this.fullBlocks.isEmpty()) {
            final Iterator<Object[]> iterator = fullBlocks.iterator();
            while (iterator.hasNext()) {
                this.pool.release(iterator.next());
            }
            this.fullBlocks.clear();
        }
    }

    public final Object peek() {
        // Crossing back into a parked block happens only here, so discard at top 0 goes through
        // this method before decrementing; an empty stack with nothing parked throws
        // EmptyStackException.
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
        } else {
            this.peek();
            --this.top;
        }
    }

    public final boolean isEmpty() {
        return this.top == 0 && this.fullBlocks.isEmpty();
    }

    public final void push(final Object o) {
        // A block is parked only when a push finds it full, so the 512th push still fits and the
        // 513th moves to a new block.
        if (this.top == 512) {
            this.fullBlocks.add(this.current);
            this.current = this.pool.obtain();
            this.top = 0;
        }
        this.current[this.top] = o;
        ++this.top;
    }
}
