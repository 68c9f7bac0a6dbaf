package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tracks of correct order (and correct read types according to the given traverser).
 */
public class AttributeTracker {

    /**
     * Currently tracked frames, as a stack.
     */
    private final List<AttributeFrame> mPending = new ArrayList<>();

    /**
     * The frame on top of the stack must expect this attribute at its current index. A value at a
     * position with child records is read as an int count, and that many copies of the children
     * are pushed.
     */
    final void onValueRead(
            final Attribute attribute,
            final AttributeType type,
            final Object value
    ) {
        if (mPending.isEmpty()) {
            throw new IllegalArgumentException("Invalid attribute " + attribute + ", didn't expect more attributes");
        }

        final AttributeFrame frame = mPending.get(mPending.size() - 1);
        final List<Attribute> expected = frame.mRecord.getAttributes();
        // indexOf uses equals, so two equal attributes in one record always match the first
        // position only.
        if (expected.indexOf(attribute) != frame.mIndex) {
            throw new IllegalArgumentException("Invalid attribute " + attribute + ", expected "
                    + frame.mRecord + "/" + expected.get(frame.mIndex));
        }

        final AttributeChild[] children = frame.mRecord.getChildren().get(frame.mIndex);
        // The frame is popped as soon as its last attribute is read, before its children are
        // pushed, so the children are read next.
        if (++frame.mIndex >= expected.size()) {
            mPending.remove(mPending.size() - 1);
        }

        if (children != null) {
            // Throws unless the value was read as INT_TYPE. A count of zero or below pushes
            // nothing.
            final int count = (Integer) AttributeType.INT_TYPE.checkedCast(type, value);
            for (int i = 0; i < count; i++) {
                // Reverse order, so we read them in the correct order as we pull from tail.
                for (int j = children.length - 1; j >= 0; j--) {
                    mPending.add(new AttributeFrame(this, children[j]));
                }
            }
        }
    }

}
