/*
 * Record of one video, stored under a key: the pool reference of the video, its size, its repeat
 * value and the count of triggers that follow.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class PatchRecord extends AttributeChild {
    public final Attribute<Integer> key;
    public final Attribute<StringPoolRef> assetRef;
    public final Attribute<Integer> width;
    public final Attribute<Integer> height;
    public final Attribute<Integer> repeat;
    public final Attribute<Integer> triggers;

    PatchRecord(final TriggerRecord trigger) {
        key = intAttribute("key");
        assetRef = stringPoolAttribute("assetRef");
        width = intAttribute("width");
        height = intAttribute("height");
        repeat = intAttribute("repeat");
        triggers = countAttribute("triggers", trigger);
    }
}
