/*
 * An attribute read as an int and converted to the enum constant at that ordinal; an ordinal
 * outside values throws ArrayIndexOutOfBoundsException.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

final class EnumAttribute<E extends Enum<E>> extends BaseAttribute<E> {

    private final E[] mValues;

    EnumAttribute(final String name, final E[] values) {
        super(AttributeType.INT_TYPE, name);
        mValues = values;
    }

    @Override
    protected E convert(final Object value) {
        return mValues[(Integer) value];
    }
}
