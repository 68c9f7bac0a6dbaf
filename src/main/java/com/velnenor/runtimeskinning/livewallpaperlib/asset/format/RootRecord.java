/*
 * The single instance of every record of the skin stream, linked to their child records. The
 * fields are created leaves first, so each record's children exist when it is built; sheetHeader
 * is the record a stream starts with.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class RootRecord {
    public static final IndexRecord indexRecord = new IndexRecord();
    public static final TextureRecord textureRecord = new TextureRecord(indexRecord);
    public static final KeyFrameRecord keyFrameRecord = new KeyFrameRecord();
    public static final NodeRecord nodeRecord = new NodeRecord(textureRecord, keyFrameRecord);
    public static final FaceRecord faceRecord = new FaceRecord();
    public static final NodeHeaderRecord nodeHeader = new NodeHeaderRecord(faceRecord, nodeRecord);
    public static final LayerRecord layerRecord = new LayerRecord(textureRecord);
    public static final MeshRecord meshRecord = new MeshRecord();
    public static final PatchRecord patchRecord = new PatchRecord(textureRecord);
    public static final SheetHeader sheetHeader = new SheetHeader(layerRecord, meshRecord, patchRecord, nodeHeader);

    /**
     * One source of a node: the keys of its full image and its thumbnail.
     */
    public static final class FaceRecord extends AttributeChild {
        public final Attribute<Integer> first;
        public final Attribute<Integer> second;

        FaceRecord() {
            first = intAttribute("first");
            second = intAttribute("second");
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
