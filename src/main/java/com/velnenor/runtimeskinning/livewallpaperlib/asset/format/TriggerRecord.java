/*
 * Record of one trigger: the device event as an enum ordinal, whether it starts (true) or stops
 * (false), and the count of sprite ids that follow.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class TriggerRecord extends AttributeChild {
    public final Attribute<DeviceState> state;
    public final Attribute<Boolean> start;
    public final Attribute<Integer> count;

    TriggerRecord(final RootRecord.IndexRecord index) {
        state = enumAttribute("state", DeviceState.values());
        start = booleanAttribute("start");
        count = countAttribute("count", index);
    }
}
