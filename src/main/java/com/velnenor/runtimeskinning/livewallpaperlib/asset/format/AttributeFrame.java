/*
 * One entry of the AttributeTracker stack: the record being read and the position of the next
 * attribute expected from it.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

final class AttributeFrame {

    /**
     * Record whose attributes this frame expects.
     */
    final AttributeChild mRecord;

    /**
     * Index of the next expected attribute; the tracker advances it after each read.
     */
    int mIndex;

    /**
     * The tracker is the one pushing the frame; the frame keeps only the record and starts at its
     * first attribute.
     */
    AttributeFrame(final AttributeTracker tracker, final AttributeChild record) {
        mRecord = record;
        mIndex = 0;
    }
}
