/*
 * An attribute read as a float.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

final class FloatAttribute extends BaseAttribute<Float> {

    FloatAttribute(final String name) {
        super(AttributeType.FLOAT_TYPE, name);
    }

    @Override
    protected Float convert(final Object value) {
        // Any other type, even an Integer or Double, throws ClassCastException on this cast; null
        // stays null.
        return (Float) value;
    }
}
