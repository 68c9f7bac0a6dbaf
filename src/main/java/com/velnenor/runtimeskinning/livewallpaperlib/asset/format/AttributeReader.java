package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

import java.io.DataInputStream;
import java.io.IOException;

public final class AttributeReader {

    /**
     * Input stream to read from.
     */
    private final DataInputStream mInput;

    /**
     * Traverser responsible for order check.
     */
    private final AttributeTracker mTracker;

    public AttributeReader(final DataInputStream input, final AttributeTracker tracker) {
        mInput = input;
        mTracker = tracker;
    }

    /**
     * Read a value for a specific attribute.
     *
     * @param attribute attribute to read for
     * @param type input type
     * @return read object
     * @throws IOException on I/O or order check failure
     */
    public final Object readValue(final Attribute attribute, final AttributeType type)
            throws IOException {
        final Object result;
        switch (type.getKind()) {
            case INT: {
                // Each case casts through the constant for its kind, so a type whose kind
                // disagrees with its constant fails here instead of passing a wrongly typed value
                // on.
                result = AttributeType.INT_TYPE.checkedCast(type,
                        mInput.readInt());
            } break;

            case FLOAT: {
                result = AttributeType.FLOAT_TYPE.checkedCast(type,
                        mInput.readFloat());
            } break;

            case DIMEN: {
                // A dimen takes a float followed by a boolean, in that order in the stream.
                result = AttributeType.DIMEN_TYPE.checkedCast(type,
                        new DimenValue(mInput.readFloat(), mInput.readBoolean()));
            } break;

            case STRING_POOL: {
                result = AttributeType.STRING_POOL_TYPE.checkedCast(type,
                        new StringPoolRef(mInput.readInt()));
            } break;

            case BOOLEAN: {
                result = AttributeType.BOOLEAN_TYPE.checkedCast(type,
                        mInput.readBoolean());
            } break;

            // Reached only if a kind is added without a case here.
            default:
                throw new IOException("Do not know how to read type " + type);
        }

        // The tracker is optional; without one, values are read with no order check.
        if (mTracker != null) {
            mTracker.onValueRead(attribute, type, result);
        }
        return result;
    }

}
