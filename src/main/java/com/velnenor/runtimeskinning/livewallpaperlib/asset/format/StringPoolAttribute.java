/*
 * An attribute read as a reference to a string in the string pool.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

final class StringPoolAttribute extends BaseAttribute<StringPoolRef> {

    StringPoolAttribute(final String name) {
        super(AttributeType.STRING_POOL_TYPE, name);
    }

    @Override
    protected StringPoolRef convert(final Object value) {
        return (StringPoolRef) value;
    }
}
