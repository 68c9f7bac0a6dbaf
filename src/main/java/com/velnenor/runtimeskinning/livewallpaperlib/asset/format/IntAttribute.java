/*
 * An attribute read as an int, used for plain ints and counts.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

final class IntAttribute extends BaseAttribute<Integer> {

    IntAttribute(final String name) {
        super(AttributeType.INT_TYPE, name);
    }

    @Override
    protected Integer convert(final Object value) {
        return (Integer) value;
    }
}
