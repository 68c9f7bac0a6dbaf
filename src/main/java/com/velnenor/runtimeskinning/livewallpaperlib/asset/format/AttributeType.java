package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

/**
 * Stores possible attribute types. Use {@link AttributeKind} for quick attribute type
 * identification before reading values.
 */
final class AttributeType {

    /**
     * Integer attribute.
     */
    public static final AttributeType INT_TYPE = new AttributeType(AttributeKind.INT);

    /**
     * Dimen attribute type.
     */
    public static final AttributeType DIMEN_TYPE = new AttributeType(AttributeKind.DIMEN);

    /**
     * Float attribute type.
     */
    public static final AttributeType FLOAT_TYPE = new AttributeType(AttributeKind.FLOAT);

    /**
     * String pool attribute type.
     */
    public static final AttributeType STRING_POOL_TYPE = new AttributeType(AttributeKind.STRING_POOL);

    /** * Boolean attribute type. */
    public static final AttributeType BOOLEAN_TYPE = new AttributeType(AttributeKind.BOOLEAN);

    /**
     * Underlying kind.
     */
    private final AttributeKind mKind;

    /**
     * The constructor is private, so the five constants are the only instances and identity
     * comparison in checkedCast is exact.
     */
    private AttributeType(final AttributeKind kind) {
        mKind = kind;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "Type<" + mKind.getName() +">";
    }

    /**
     * Perform a cast of the given input.
     *
     * @param type current type (must match this type)
     * @param value value to cast
     * @return cast value
     */
    public final Object checkedCast(final AttributeType type, final Object value) {
        // Compares by identity; since only the shared constants exist, this means the same type.
        // The value itself is never inspected or converted.
        if (type != this) {
            throw new IllegalArgumentException("Attempted illegal cast of " + value + " from " + type + " to " + this);
        }
        return value;
    }

    /**
     * Get kind of this type.
     *
     * @return {@link AttributeKind} of this type
     */
    public final AttributeKind getKind() {
        return mKind;
    }

}
