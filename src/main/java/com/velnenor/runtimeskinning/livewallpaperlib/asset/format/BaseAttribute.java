package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

import java.io.IOException;

/**
 * Attribute which somehow represents its value.
 *
 * @param <T> valued type
 */
abstract class BaseAttribute<T> implements Attribute<T> {

    /**
     * Name of this attribute.
     */
    private final String mName;

    /**
     * Type of this attribute.
     */
    private final AttributeType mType;

    /**
     * Name is used only as the display text returned by toString, which also appears in the
     * tracker's error messages; the type decides how the reader decodes the value.
     */
    public BaseAttribute(final AttributeType type,
                         final String name) {
        mType = type;
        mName = name;
    }

    /** {@inheritDoc} */
    @Override
    public final T read(final AttributeReader reader) throws IOException {
        // The reader decodes by type and reports this attribute to the tracker before convert
        // runs, so an out-of-order read throws before any cast happens.
        return convert(reader.readValue(this, mType));
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return mName;
    }

    /**
     * Unsafely convert the value to the correct type.
     *
     * @param value input value
     * @return correctly typed value
     */
    protected abstract T convert(Object value);

}
