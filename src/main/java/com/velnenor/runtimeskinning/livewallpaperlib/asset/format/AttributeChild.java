/*
 * Description of one record of the skin stream: its attributes in stream order and, for each
 * attribute, the child records that follow it. A count attribute is an int followed by that many
 * copies of its children; every other attribute has null children. Subclasses declare their
 * attributes as fields, created through the helpers below, so field order is stream order.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

import java.util.ArrayList;
import java.util.List;

public abstract class AttributeChild {

    /**
     * Attributes in the order they are read.
     */
    private final List<Attribute> mAttributes = new ArrayList<>();

    /**
     * Child records per attribute, same size as mAttributes; null where nothing follows.
     */
    private final List<AttributeChild[]> mChildren = new ArrayList<>();

    public final List<Attribute> getAttributes() {
        return mAttributes;
    }

    public final List<AttributeChild[]> getChildren() {
        return mChildren;
    }

    protected final Attribute<Integer> intAttribute(final String name) {
        return register(newInt(name), null);
    }

    /**
     * An int read as a count; that many copies of children follow it in the stream.
     */
    protected final Attribute<Integer> countAttribute(final String name, final AttributeChild... children) {
        return register(newInt(name), children);
    }

    protected final Attribute<Float> floatAttribute(final String name) {
        return register(new FloatAttribute(name), null);
    }

    protected final Attribute<DimenValue> dimenAttribute(final String name) {
        return register(new DimenAttribute(name), null);
    }

    protected final Attribute<StringPoolRef> stringPoolAttribute(final String name) {
        return register(new StringPoolAttribute(name), null);
    }

    protected final Attribute<Boolean> booleanAttribute(final String name) {
        return register(new BooleanAttribute(name), null);
    }

    /**
     * An enum stored as its int ordinal; an ordinal outside values throws
     * ArrayIndexOutOfBoundsException.
     */
    protected final <E extends Enum<E>> Attribute<E> enumAttribute(final String name, final E[] values) {
        return register(new EnumAttribute<>(name, values), null);
    }

    private static Attribute<Integer> newInt(final String name) {
        return new IntAttribute(name);
    }

    private <T> Attribute<T> register(final Attribute<T> attribute, final AttributeChild[] children) {
        mAttributes.add(attribute);
        mChildren.add(children);
        return attribute;
    }
}
