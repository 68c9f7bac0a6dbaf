/*
 * Record of one layer node: the count of (full, thumbnail) key pairs, the sprite id, size, alpha,
 * rotation and scale, then the count of animation tracks and the count of child nodes, which are
 * node records themselves.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class NodeHeaderRecord extends AttributeChild {
    public final Attribute<Integer> sourceCount;
    public final Attribute<Integer> id;
    public final Attribute<DimenValue> width;
    public final Attribute<DimenValue> height;
    public final Attribute<Float> alpha;
    public final Attribute<Float> rotation;
    public final Attribute<Float> scale;
    public final Attribute<Integer> trackCount;
    public final Attribute<Integer> childCount;

    NodeHeaderRecord(final RootRecord.SourceRecord source, final TrackRecord track) {
        sourceCount = countAttribute("sourceCount", source);
        id = intAttribute("id");
        width = dimenAttribute("width");
        height = dimenAttribute("height");
        alpha = floatAttribute("alpha");
        rotation = floatAttribute("rotation");
        scale = floatAttribute("scale");
        trackCount = countAttribute("trackCount", track);
        childCount = countAttribute("childCount", this);
    }
}
