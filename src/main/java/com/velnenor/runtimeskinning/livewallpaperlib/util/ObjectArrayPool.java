/*
 * Keeps up to maxPooled released Object arrays of one length for reuse. Released arrays are not
 * cleared, so obtained arrays keep their old references.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.util;

import java.util.ArrayList;
import java.util.List;

public final class ObjectArrayPool {
    private final int maxPooled;
    private final int arrayLength;
    private final List<Object[]> pooled;

    public ObjectArrayPool(int maxPooled, int arrayLength) {
        this.maxPooled = maxPooled;
        this.arrayLength = arrayLength;
        this.pooled = new ArrayList<Object[]>(maxPooled);
    }

    public final Object[] obtain() {
        if (this.pooled.isEmpty()) {
            return new Object[this.arrayLength];
        }
        return this.pooled.remove(this.pooled.size() - 1);
    }

    /**
     * Arrays beyond maxPooled are dropped.
     */
    public final void release(Object[] array) {
        if (this.pooled.size() < this.maxPooled) {
            this.pooled.add(array);
        }
    }
}
