/*
 * An attribute read as a dimension, in dp or in pixels.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

final class DimenAttribute extends BaseAttribute<DimenValue> {

    DimenAttribute(final String name) {
        super(AttributeType.DIMEN_TYPE, name);
    }

    @Override
    protected DimenValue convert(final Object value) {
        return (DimenValue) value;
    }
}
