/*
 * Record of one animation track: the target, input, coordinate mode and interpolation as enum
 * ordinals, the duration and repeat count, then the count of triggers and the count of path
 * points that follow.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class TrackRecord extends AttributeChild {
    public final Attribute<TrackTarget> target;
    public final Attribute<TrackInput> input;
    public final Attribute<CoordinateMode> coordinateMode;
    public final Attribute<Interpolation> interpolation;
    public final Attribute<Integer> duration;
    public final Attribute<Integer> repeatCount;
    public final Attribute<Integer> triggers;
    public final Attribute<Integer> pointCount;

    TrackRecord(final TriggerRecord trigger, final KeyFrameRecord point) {
        target = enumAttribute("target", TrackTarget.values());
        input = enumAttribute("input", TrackInput.values());
        coordinateMode = enumAttribute("coordinateMode", CoordinateMode.values());
        interpolation = enumAttribute("interpolation", Interpolation.values());
        duration = intAttribute("duration");
        repeatCount = intAttribute("repeatCount");
        triggers = countAttribute("triggers", trigger);
        pointCount = countAttribute("pointCount", point);
    }
}
