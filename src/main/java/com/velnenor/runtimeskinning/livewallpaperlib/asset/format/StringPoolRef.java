package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

/**
 * Reference to a string in a string pool.
 */
public final class StringPoolRef {

    /**
     * Pool index.
     */
    private final int mIndex;

    /**
     * Any int is accepted, including negative values; the index is not checked against a pool
     * here.
     */
    public StringPoolRef(final int index) {
        mIndex = index;
    }

    /**
     * Get index related to this reference.
     *
     * @return index in pool
     */
    public final int getIndex() {
        return mIndex;
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        // Equality and hash depend only on the index, so references to the same slot are
        // interchangeable as map keys.
        return mIndex;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(final Object o) {
        return o instanceof StringPoolRef && mIndex == ((StringPoolRef) o).mIndex;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "pool[" + mIndex + "]";
    }

}
