/*
 * Record of one sound or URL entry: its kind, the pool reference of its asset path or URL, and the
 * count of triggers that follow.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class EntryRecord extends AttributeChild {
    public final Attribute<EntryKind> kind;
    public final Attribute<StringPoolRef> assetRef;
    public final Attribute<Integer> triggers;

    EntryRecord(final TriggerRecord trigger) {
        kind = enumAttribute("kind", EntryKind.values());
        assetRef = stringPoolAttribute("assetRef");
        triggers = countAttribute("triggers", trigger);
    }
}
