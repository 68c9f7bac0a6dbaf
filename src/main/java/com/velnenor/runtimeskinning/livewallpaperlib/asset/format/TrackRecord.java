/*
 * Record of one animation track: the target, input, coordinate mode and interpolation as enum
 * ordinals, the duration and repeat count, then the count of triggers and the count of path
 * points that follow.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class TrackRecord extends AttributeChild {
    public final Attribute<TrackTarget> factor;
    public final Attribute<TrackInput> blend;
    public final Attribute<CoordinateMode> wrap;
    public final Attribute<Interpolation> filter;
    public final Attribute<Integer> duration;
    public final Attribute<Integer> repeatCount;
    public final Attribute<Integer> triggers;
    public final Attribute<Integer> pointCount;

    TrackRecord(final TriggerRecord trigger, final KeyFrameRecord point) {
        factor = enumAttribute("factor", TrackTarget.values());
        blend = enumAttribute("blend", TrackInput.values());
        wrap = enumAttribute("wrap", CoordinateMode.values());
        filter = enumAttribute("filter", Interpolation.values());
        duration = intAttribute("duration");
        repeatCount = intAttribute("repeatCount");
        triggers = countAttribute("triggers", trigger);
        pointCount = countAttribute("pointCount", point);
    }
}
