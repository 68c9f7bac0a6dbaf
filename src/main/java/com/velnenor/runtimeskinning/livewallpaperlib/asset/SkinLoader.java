/*
 * Decodes a skin from an AttributeReader into an AssetBundle. load reads, in a fixed sequence, the
 * sheet size, the sound entries, the mesh and patch records, and then the layer tree, whose nodes
 * readNode builds recursively along with their triggers and keyframe tracks. Mesh and patch
 * records are stored in assetPairs under their integer keys before any node is read, because each
 * node's sources are resolved by looking those keys up. The reader and assetPairs are instance
 * state reset by every load, so one instance handles one load at a time.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.Attribute;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.AttributeReader;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.CoordinateMode;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DeviceState;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DimenValue;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.EntryKind;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.EntryRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.Interpolation;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.KeyFrameRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.MeshRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.NodeHeaderRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.PatchRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.RootRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.SheetHeader;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.StringPoolRef;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TriggerRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.Material;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.AnimationTrack;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.SoundEntry;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.Combiner;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactory;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathPoint;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.PathSegment;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect.SourcePathPoint;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.color.BlendedTexture;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.frame.SourceFrame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SkinLoader {
    /**
     * Display scale factor from the default display's metrics; readFloat and the X and Y keyframes
     * multiply dp values by it.
     */
    private final float density;
    /**
     * Maps a string-pool index to its AssetId; readAssetRef looks references up here and fails
     * with IOException when an index has no entry.
     */
    private final Map assets;
    /**
     * Integer key to a Pair of AssetId and descriptor, filled from the mesh and patch records;
     * readNode reads the second element as a Material.
     */
    private final Map assetPairs = new HashMap();
    /**
     * Reader for the load in progress; readValue decodes every attribute from it.
     */
    private AttributeReader input;

    /**
     * The density is read once, so the factor stays fixed for the loader's lifetime.
     */
    public SkinLoader(Context context, Map assets) {
        this.assets = assets;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.density = metrics.density;
    }

    /**
     * The record attributes come from RootRecord and are the same objects on every loop pass, so
     * only the sequence of calls tells one record from the next; the calls here must follow the
     * input's layout, and mesh and patch keys must be registered before readNode looks them up.
     */
    public final void load(AttributeReader reader, AssetBundle result) throws IOException {
        input = reader;
        // Clearing drops keys from an earlier load, so nodes can only resolve against meshes and
        // patches read in this call.
        assetPairs.clear();
        SheetHeader rootSheetHeader = RootRecord.sheetHeader;
        float sheetWidth = readFloat(rootSheetHeader.width);
        float sheetHeight = readFloat(rootSheetHeader.height);
        int imageCount = (Integer) readValue(rootSheetHeader.imageCount);

        int i;
        int meshCount;
        for (i = 0; i < imageCount; ++i) {
            EntryRecord entryRecord = RootRecord.entryRecord;
            EntryKind entryKind = (EntryKind) readValue(entryRecord.kind);
            String assetName = readAssetRef(entryRecord.assetRef).name;
            SoundEntry entry = new SoundEntry(entryKind, assetName);
            // The triggers are appended straight into the entry's own frames list rather than into
            // a new one.
            readList(entryRecord.triggers, entry.frames);
            result.addImage(entry);
        }

        meshCount = (Integer) readValue(rootSheetHeader.meshCount);

        AssetId tex;
        for (i = 0; i < meshCount; ++i) {
            MeshRecord meshRecord = RootRecord.meshRecord;
            int meshKey = (Integer) readValue(meshRecord.key);
            tex = readAssetRef(meshRecord.assetRef);
            int[] displaySize = new int[]{(Integer) readValue(meshRecord.displayWidth), (Integer) readValue(meshRecord.displayHeight)};
            int regionX = (Integer) readValue(meshRecord.regionX);
            int regionY = (Integer) readValue(meshRecord.regionY);
            int regionWidth = (Integer) readValue(meshRecord.regionWidth);
            int regionHeight = (Integer) readValue(meshRecord.regionHeight);
            int trimX = (Integer) readValue(meshRecord.trimX);
            int trimY = (Integer) readValue(meshRecord.trimY);
            int trimWidth = (Integer) readValue(meshRecord.trimWidth);
            int trimHeight = (Integer) readValue(meshRecord.trimHeight);
            TextureDescriptor descriptor = new TextureDescriptor(displaySize, regionX, regionY, regionWidth, regionHeight, trimX, trimY, trimWidth, trimHeight);
            // A repeated key replaces the earlier pair; patches go into the same map, so a patch
            // whose key matches a mesh key shadows that mesh for every node read afterwards.
            assetPairs.put(meshKey, Pair.create(tex, descriptor));
        }

        int patchCount = (Integer) readValue(rootSheetHeader.patchCount);

        for (i = 0; i < patchCount; ++i) {
            PatchRecord patchRecord = RootRecord.patchRecord;
            int patchKey = (Integer) readValue(patchRecord.key);
            tex = readAssetRef(patchRecord.assetRef);
            int width = (Integer) readValue(patchRecord.width);
            int height = (Integer) readValue(patchRecord.height);
            int repeat = (Integer) readValue(patchRecord.repeat);
            // Passing null makes readList allocate a list sized to the trigger count.
            List list = readList(patchRecord.triggers, null);
            VideoDescriptor descriptor = new VideoDescriptor(width, height, repeat, list);
            assetPairs.put(patchKey, Pair.create(tex, descriptor));
        }

        // Sheet width and height were already converted from dp by readFloat.
        LayerSpec layerSpec = new LayerSpec(sheetWidth, sheetHeight);
        int layerCount = (Integer) readValue(rootSheetHeader.layerCount);

        for (i = 0; i < layerCount; ++i) {
            LayerNode node = readNode();
            layerSpec.addNode(node);
        }

        // One sheet is added per call; loading twice into the same bundle appends a second sheet,
        // and the second load's images after the first's.
        result.addSheet(layerSpec);
    }

    /**
     * Reads one node and its whole subtree in pre-order: sources, id, size, alpha, rotation,
     * scale, tracks, then the child count and each child through a recursive call, so nesting
     * depth equals call depth.
     */
    private LayerNode readNode() throws IOException {
        NodeHeaderRecord nodeRecord = RootRecord.nodeHeader;
        SourceImageId[] sources = null;
        int sourceCount = (Integer) readValue(nodeRecord.sourceCount);

        // With no sources the array stays null, which LayerNode.collectSources skips.
        if (sourceCount != 0) {
            sources = new SourceImageId[sourceCount];

            for (int i = 0; i < sourceCount; ++i) {
                int fullKey = (Integer) readValue(RootRecord.sourceRecord.fullKey);
                int thumbKey = (Integer) readValue(RootRecord.sourceRecord.thumbKey);
                // A key the mesh and patch loops never stored makes get return null, and reading
                // first then throws NullPointerException.
                Pair full = (Pair) assetPairs.get(fullKey);
                AssetId fullImage = (AssetId) full.first;
                Material fullMaterial = (Material) full.second;
                // Equal keys mean the same image serves both roles, so the two-argument
                // constructor repeats the pair.
                if (fullKey != thumbKey) {
                    Pair thumb = (Pair) assetPairs.get(thumbKey);
                    AssetId thumbImage = (AssetId) thumb.first;
                    Material thumbMaterial = (Material) thumb.second;
                    sources[i] = new SourceImageId(fullImage, fullMaterial, thumbImage, thumbMaterial);
                } else {
                    sources[i] = new SourceImageId(fullImage, fullMaterial);
                }
            }
        }

        int nodeId = (Integer) readValue(nodeRecord.id);
        float w = readFloat(nodeRecord.width);
        float h = readFloat(nodeRecord.height);
        // Unlike width and height, alpha, rotation and scale are taken as raw Float values with no
        // dp scaling.
        float alpha = (Float) readValue(nodeRecord.alpha);
        float rotation = (Float) readValue(nodeRecord.rotation);
        float scale = (Float) readValue(nodeRecord.scale);
        int trackCount = (Integer) readValue(nodeRecord.trackCount);
        ArrayList tracks = new ArrayList(trackCount);

        for (int i = 0; i < trackCount; ++i) {
            TrackRecord trackRecord = RootRecord.trackRecord;
            TrackTarget target = (TrackTarget) readValue(trackRecord.target);
            TrackInput input = (TrackInput) readValue(trackRecord.input);
            CoordinateMode coordinateMode = (CoordinateMode) readValue(trackRecord.coordinateMode);
            Interpolation interpolation = (Interpolation) readValue(trackRecord.interpolation);
            int duration = (Integer) readValue(trackRecord.duration);
            int repeatCount = (Integer) readValue(trackRecord.repeatCount);
            List triggers = readList(trackRecord.triggers, null);
            // The combiner's points come right after the track's triggers in the stream.
            Combiner combiner = this.readBlendCombiner(target);
            AnimationTrack track = new AnimationTrack(target, input, coordinateMode, interpolation, duration, repeatCount, triggers, combiner);
            tracks.add(track);
        }

        // Children follow the tracks, so each child's full subtree is read before the next
        // sibling's.
        int childCount = (Integer) readValue(nodeRecord.childCount);
        ArrayList childNodes = new ArrayList(childCount);

        for (int i = 0; i < childCount; ++i) {
            LayerNode node = readNode();
            childNodes.add(node);
        }

        return new LayerNode(nodeId, sources, w, h, alpha, rotation, scale, tracks, childNodes);
    }

    /**
     * Resolves a string-pool reference through the assets map; a missing index raises IOException
     * naming the reference.
     */
    private AssetId readAssetRef(Attribute assetRef) throws IOException {
        StringPoolRef assetId = (StringPoolRef) readValue(assetRef);
        AssetId result = (AssetId) assets.get(assetId.getIndex());
        if (result == null) {
            throw new IOException("Missing asset for id " + assetId);
        } else {
            return result;
        }
    }

    /**
     * Reads the count, then that many triggers; a given list is filled in place and returned,
     * otherwise a new one is made.
     */
    private List readList(Attribute countAttr, List list) throws IOException {
        int count = (Integer) readValue(countAttr);
        if (list == null) {
            list = new ArrayList(count);
        }

        for (int i = 0; i < count; ++i) {
            SourceFrame trigger = this.readTrigger();
            list.add(trigger);
        }

        return list;
    }

    /**
     * Reads state, start flag and index count; with a count of zero no index records are read and
     * the indices become the single-element array {0}, so a zero count still yields one index.
     */
    private SourceFrame readTrigger() throws IOException {
        TriggerRecord triggerRecord = RootRecord.triggerRecord;
        DeviceState state = (DeviceState) this.readValue(triggerRecord.state);
        boolean isStartTrigger = (Boolean) this.readValue(triggerRecord.start);
        int indexCount = (Integer) this.readValue(triggerRecord.count);
        int[] indices;
        if (indexCount == 0) {
            indices = new int[]{0};
        } else {
            indices = new int[indexCount];

            for (int i = 0; i < indexCount; ++i) {
                int index = (Integer) this.readValue(RootRecord.indexRecord.value);
                indices[i] = index;
            }
        }

        return new SourceFrame(state, isStartTrigger, indices);
    }

    private Combiner readBlendCombiner(TrackTarget target) throws IOException {
        ArrayList points;
        // The point count is an attribute of the track record, read after the track's triggers.
        int pointCount = (Integer) readValue(RootRecord.trackRecord.pointCount);
        points = new ArrayList(pointCount);
        for (int i = 0; i < pointCount; ++i) {
            KeyFrameRecord keyFrameRecord = RootRecord.keyFrameRecord;
            float time = (Float) this.readValue(keyFrameRecord.time);
            DimenValue dimenValue = (DimenValue) readValue(keyFrameRecord.value);
            PathPoint point;
            // The target decides how each stored value is read. SRC treats the float's bits as a
            // color. Only X and Y honour the dp flag. Every other target uses the raw value.
            switch (target) {
                case SRC:
                    // The stored float carries the raw color bits
                    point = new SourcePathPoint(time, new BlendedTexture(Float.floatToIntBits(dimenValue.value), 1.0F));
                    break;
                case X:
                case Y:
                    // Only positional targets are scaled by density, so a 10dp X offset at density
                    // 3.0 becomes 30.
                    point = dimenValue.dp ? new PathSegment(time, dimenValue.value * density) : new PathSegment(time, dimenValue.value);
                    break;
                default:
                    point = new PathSegment(time, dimenValue.value);
            }
            points.add(point);
        }

        // Points are handed over in the order they were read.
        return PathFactory.create(points);
    }

    /**
     * Converts a dimension: 24 with the dp flag at density 2.0 gives 48.0, while a value without
     * the flag is returned as stored.
     */
    private float readFloat(Attribute dimenAttr) throws IOException {
        DimenValue dimen = (DimenValue) readValue(dimenAttr);
        return dimen.dp ? dimen.value * this.density : dimen.value;
    }

    /**
     * Every field passes through here, decoding the attribute from the current reader.
     */
    private Object readValue(Attribute attribute) throws IOException {
        return attribute.read(input);
    }
}
