/*
 * Record at the start of every skin stream: the sheet size, then the counts of sound/URL entries,
 * meshes, patches and top-level layer nodes, each followed by its records.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class SheetHeader extends AttributeChild {
    public final Attribute<DimenValue> width;
    public final Attribute<DimenValue> height;
    public final Attribute<Integer> imageCount;
    public final Attribute<Integer> meshCount;
    public final Attribute<Integer> patchCount;
    public final Attribute<Integer> layerCount;

    SheetHeader(final EntryRecord entry, final MeshRecord mesh, final PatchRecord patch,
                final NodeHeaderRecord node) {
        width = dimenAttribute("width");
        height = dimenAttribute("height");
        imageCount = countAttribute("imageCount", entry);
        meshCount = countAttribute("meshCount", mesh);
        patchCount = countAttribute("patchCount", patch);
        layerCount = countAttribute("layerCount", node);
    }
}
