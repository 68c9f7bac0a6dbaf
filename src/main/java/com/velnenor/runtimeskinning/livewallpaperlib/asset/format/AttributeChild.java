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
        return register(new BaseAttribute<Float>(AttributeType.FLOAT_TYPE, name) {
            @Override
            protected Float convert(final Object value) {
                return (Float) value;
            }
        }, null);
    }

    protected final Attribute<DimenValue> dimenAttribute(final String name) {
        return register(new BaseAttribute<DimenValue>(AttributeType.DIMEN_TYPE, name) {
            @Override
            protected DimenValue convert(final Object value) {
                return (DimenValue) value;
            }
        }, null);
    }

    protected final Attribute<StringPoolRef> stringPoolAttribute(final String name) {
        return register(new BaseAttribute<StringPoolRef>(AttributeType.STRING_POOL_TYPE, name) {
            @Override
            protected StringPoolRef convert(final Object value) {
                return (StringPoolRef) value;
            }
        }, null);
    }

    protected final Attribute<Boolean> booleanAttribute(final String name) {
        return register(new BaseAttribute<Boolean>(AttributeType.BOOLEAN_TYPE, name) {
            @Override
            protected Boolean convert(final Object value) {
                return (Boolean) value;
            }
        }, null);
    }

    /**
     * An enum stored as its int ordinal; an ordinal outside values throws
     * ArrayIndexOutOfBoundsException.
     */
    protected final <E extends Enum<E>> Attribute<E> enumAttribute(final String name, final E[] values) {
        return register(new BaseAttribute<E>(AttributeType.INT_TYPE, name) {
            @Override
            protected E convert(final Object value) {
                return values[(Integer) value];
            }
        }, null);
    }

    private static Attribute<Integer> newInt(final String name) {
        return new BaseAttribute<Integer>(AttributeType.INT_TYPE, name) {
            @Override
            protected Integer convert(final Object value) {
                return (Integer) value;
            }
        };
    }

    private <T> Attribute<T> register(final Attribute<T> attribute, final AttributeChild[] children) {
        mAttributes.add(attribute);
        mChildren.add(children);
        return attribute;
    }
}
