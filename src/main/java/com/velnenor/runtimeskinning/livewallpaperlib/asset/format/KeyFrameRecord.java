/*
 * Record of one path point of a track: its time and its value as a dimension.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class KeyFrameRecord extends AttributeChild {
    public final Attribute<Float> time;
    public final Attribute<DimenValue> value;

    KeyFrameRecord() {
        time = floatAttribute("time");
        value = dimenAttribute("value");
    }
}
