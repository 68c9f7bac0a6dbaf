/*
 * An attribute read as a boolean.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

final class BooleanAttribute extends BaseAttribute<Boolean> {

    BooleanAttribute(final String name) {
        super(AttributeType.BOOLEAN_TYPE, name);
    }

    @Override
    protected Boolean convert(final Object value) {
        // The cast throws ClassCastException when value is not a Boolean, such as an Integer 0 or
        // 1; null stays null.
        return (Boolean) value;
    }
}
