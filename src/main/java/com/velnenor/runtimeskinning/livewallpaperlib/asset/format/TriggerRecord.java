/*
 * Record of one trigger: the device event as an enum ordinal, whether it starts (true) or stops
 * (false), and the count of sprite ids that follow.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class TriggerRecord extends AttributeChild {
    public final Attribute<DeviceState> state;
    public final Attribute<Boolean> flag;
    public final Attribute<Integer> count;

    TriggerRecord(final RootRecord.IndexRecord index) {
        state = enumAttribute("state", DeviceState.values());
        flag = booleanAttribute("flag");
        count = countAttribute("count", index);
    }
}
