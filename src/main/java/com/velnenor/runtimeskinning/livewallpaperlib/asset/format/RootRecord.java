/*
 * The single instance of every record of the skin stream, linked to their child records. The
 * fields are created leaves first, so each record's children exist when it is built; sheetHeader
 * is the record a stream starts with.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class RootRecord {
    public static final IndexRecord indexRecord = new IndexRecord();
    public static final TriggerRecord triggerRecord = new TriggerRecord(indexRecord);
    public static final KeyFrameRecord keyFrameRecord = new KeyFrameRecord();
    public static final TrackRecord trackRecord = new TrackRecord(triggerRecord, keyFrameRecord);
    public static final SourceRecord sourceRecord = new SourceRecord();
    public static final NodeHeaderRecord nodeHeader = new NodeHeaderRecord(sourceRecord, trackRecord);
    public static final EntryRecord entryRecord = new EntryRecord(triggerRecord);
    public static final MeshRecord meshRecord = new MeshRecord();
    public static final PatchRecord patchRecord = new PatchRecord(triggerRecord);
    public static final SheetHeader sheetHeader = new SheetHeader(entryRecord, meshRecord, patchRecord, nodeHeader);

    /**
     * One source of a node: the keys of its full image and its thumbnail.
     */
    public static final class SourceRecord extends AttributeChild {
        public final Attribute<Integer> fullKey;
        public final Attribute<Integer> thumbKey;

        SourceRecord() {
            fullKey = intAttribute("fullKey");
            thumbKey = intAttribute("thumbKey");
        }
    }

    /**
     * One sprite id of a trigger.
     */
    public static final class IndexRecord extends AttributeChild {
        public final Attribute<Integer> value;

        IndexRecord() {
            value = intAttribute("value");
        }
    }
}
