/*
 * Record of one animation track: the target, input, coordinate mode and interpolation as enum
 * ordinals, the duration and repeat count, then the count of triggers and the count of path
 * points that follow.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class TrackRecord extends AttributeChild {
    public final Attribute<BlendFactor> factor;
    public final Attribute<BlendRecord> blend;
    public final Attribute<WrapRecord> wrap;
    public final Attribute<FilterRecord> filter;
    public final Attribute<Integer> duration;
    public final Attribute<Integer> repeatCount;
    public final Attribute<Integer> triggers;
    public final Attribute<Integer> pointCount;

    TrackRecord(final TriggerRecord trigger, final KeyFrameRecord point) {
        factor = enumAttribute("factor", BlendFactor.values());
        blend = enumAttribute("blend", BlendRecord.values());
        wrap = enumAttribute("wrap", WrapRecord.values());
        filter = enumAttribute("filter", FilterRecord.values());
        duration = intAttribute("duration");
        repeatCount = intAttribute("repeatCount");
        triggers = countAttribute("triggers", trigger);
        pointCount = countAttribute("pointCount", point);
    }
}
