/*
 * Keeps up to maxPooled released float arrays of one length for reuse. Obtained arrays keep their
 * old contents.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.util;

import java.util.ArrayList;
import java.util.List;

public final class FloatArrayPool {
    private final int maxPooled;
    private final int arrayLength;
    private final List<float[]> pooled;

    public FloatArrayPool(int maxPooled, int arrayLength) {
        this.maxPooled = maxPooled;
        this.arrayLength = arrayLength;
        this.pooled = new ArrayList<float[]>(maxPooled);
    }

    public final float[] obtain() {
        if (this.pooled.isEmpty()) {
            return new float[this.arrayLength];
        }
        return this.pooled.remove(this.pooled.size() - 1);
    }

    /**
     * Arrays beyond maxPooled are dropped.
     */
    public final void release(float[] array) {
        if (this.pooled.size() < this.maxPooled) {
            this.pooled.add(array);
        }
    }
}
