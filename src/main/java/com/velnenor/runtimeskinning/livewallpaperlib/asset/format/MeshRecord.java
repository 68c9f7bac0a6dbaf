/*
 * Record of one image slice, stored under a key: the pool reference of the image, the display
 * size, the region within the image and the four trims.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class MeshRecord extends AttributeChild {
    public final Attribute<Integer> key;
    public final Attribute<StringPoolRef> assetRef;
    public final Attribute<Integer> displayWidth;
    public final Attribute<Integer> displayHeight;
    public final Attribute<Integer> regionX;
    public final Attribute<Integer> regionY;
    public final Attribute<Integer> regionWidth;
    public final Attribute<Integer> regionHeight;
    public final Attribute<Integer> trimX;
    public final Attribute<Integer> trimY;
    public final Attribute<Integer> trimWidth;
    public final Attribute<Integer> trimHeight;

    MeshRecord() {
        key = intAttribute("key");
        assetRef = stringPoolAttribute("assetRef");
        displayWidth = intAttribute("displayWidth");
        displayHeight = intAttribute("displayHeight");
        regionX = intAttribute("regionX");
        regionY = intAttribute("regionY");
        regionWidth = intAttribute("regionWidth");
        regionHeight = intAttribute("regionHeight");
        trimX = intAttribute("trimX");
        trimY = intAttribute("trimY");
        trimWidth = intAttribute("trimWidth");
        trimHeight = intAttribute("trimHeight");
    }
}
