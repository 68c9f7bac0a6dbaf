/*
 * Turns a wallpaper's frame list into a render tree in two phases. The constructor loads the
 * bundle, registers every source image with the SceneRenderer and hands the PlaybackCache one set
 * of media keys. buildScene() is meant to be called repeatedly: it returns null while any entry is
 * still loading, then builds once and caches the result. buildNode recurses through each layer's
 * nodes, choosing a SpriteRenderPart or a plain SceneNode and gathering each node's drawables into
 * its layer's list.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.content.Context;
import android.graphics.SkinSupport;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetBundle;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.LayerNode;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.LayerSpec;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.SourceImageId;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.EntryKind;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.AnimationTrack;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.SoundEntry;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable.TrackDrawable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.Material;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneNode;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SpriteRenderPart;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureRef;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds the scene graph for a wallpaper from its layer specs, and tells the playback cache which
 * video and sound media it will need.
 */
public final class SceneFactory {

    private final SceneRenderer resources;
    private final Viewport viewport;
    private final WallpaperScene graphicsContext;
    private final AssetBundle source;
    /**
     * The source images are used twice: they are sent to the renderer in the constructor and
     * checked for completion in buildScene.
     */
    private final Set entries;
    /**
     * Adds 2 per sprite node and 1 per plain node across the build, then goes to Scene. For
     * example, three sprites and two plain nodes give 8.
     */
    private int counter = 0;
    /**
     * Once set, buildScene returns it directly and never re-checks loading or rebuilds.
     */
    private Scene scene;

    public SceneFactory(Context context, SceneRenderer resources, Viewport viewport, List frames, WallpaperScene graphicsContext, PlaybackCache playbackCache) {
        this.resources = resources;
        this.viewport = viewport;
        this.graphicsContext = graphicsContext;

        // Only the loaded bundle is kept: every later step reads it.
        this.source = SkinSupport.loadFrames(context, frames);
        this.entries = this.source.collectSourceImages();

        Set sounds = new HashSet<>();
        // Each video source adds a media entry, so the playback cache will also manage the audio of
        // videos, not just standalone sounds.
        for (SourceImageId sourceId : (Set<SourceImageId>) this.entries) {
            Material imageMaterial = sourceId.fullMaterial;
            if (imageMaterial.getType() == MediaType.video) {
                VideoDescriptor descriptor = (VideoDescriptor) MediaType.video.cast(imageMaterial);
                sounds.add(PlaybackKey.forVideo(sourceId.fullImage, descriptor));
            }
        }

        for (SoundEntry entry : (List<SoundEntry>) this.source.getImages()) {
            if (entry.kind == EntryKind.SOUND) {
                sounds.add(PlaybackKey.forSound(entry));
            }
        }

        // The whole set goes in one call, covering both video audio and standalone sounds.
        playbackCache.update(sounds);
        this.resources.updateItems(this.entries);
    }

    /**
     * Each call before loading finishes re-issues renderer requests and returns null, so callers
     * must poll until a non-null scene comes back.
     */
    public final Scene buildScene() {
        if (this.scene == null) {
            this.resources.updateRequests();
            if (this.resources.isLoaded(this.entries)) {
                List spec = this.source.getSheets();
                // One ViewportScaler per layer spec, kept in spec order.
                ViewportScaler[] renderGroups = new ViewportScaler[spec.size()];

                int entryIdx = 0;
                Iterator layerItelator = spec.iterator();
                while (layerItelator.hasNext()) {
                    LayerSpec entry = (LayerSpec) layerItelator.next();
                    // A zero size in the spec falls back to the viewport size.
                    float referenceWidth = entry.getWidth() == 0.0F ? this.viewport.getSize()[0] : entry.getWidth();
                    float referenceHeight = entry.getHeight() == 0.0F ? this.viewport.getSize()[1] : entry.getHeight();
                    List layerNodes = entry.getNodes();
                    // nodes holds only the layer's top-level nodes, while renderables collects
                    // drawables from those nodes and all their descendants.
                    SceneNode[] nodes = new SceneNode[layerNodes.size()];
                    ArrayList renderables = new ArrayList();
                    int slotIdx = 0;

                    for (Iterator nodeIterator = layerNodes.iterator(); nodeIterator.hasNext(); slotIdx++) {
                        LayerNode layerNode = (LayerNode) nodeIterator.next();
                        nodes[slotIdx] = this.buildNode(layerNode, referenceWidth, referenceHeight, renderables);
                    }

                    renderGroups[entryIdx] = new ViewportScaler(referenceWidth, referenceHeight, this.viewport, nodes, renderables);
                    entryIdx++;
                }

                // All layer groups sit under a single root group.
                RenderGroup rootGroup = new RenderGroup(0, renderGroups);
                this.scene = new Scene(rootGroup, this.source, this.counter, (byte) 0);
            }
        }

        return this.scene;
    }

    /**
     * Children are built first, so the events list gets every descendant's drawables before this
     * node's own.
     */
    private SceneNode buildNode(LayerNode node, float contentWidth, float contentHeight, List events) {
        List childNodes = node.getChildren();
        SceneNode[] children = new SceneNode[childNodes.size()];

        int i;

        SceneNode nodeImpl;
        Iterator iterator;
        int childIdx = 0;
        Iterator childIterator = childNodes.iterator();
        while (childIterator.hasNext()) {
            LayerNode child = (LayerNode) childIterator.next();
            children[childIdx] = this.buildNode(child, contentWidth, contentHeight, events);
            ++childIdx;
        }

        SourceImageId[] sources = node.getSources();
        // A single source becomes a sprite only when one of its tracks targets SRC.
        boolean useMotionDrawable = true;

        // For example, null sources give a plain node with no texture. One source with no SRC
        // track gives a plain textured node. One source with an SRC track, zero sources, or two or
        // more sources give a sprite.
        if (sources != null && sources.length == 1) {
            useMotionDrawable = false;
            iterator = node.getKeyframes().iterator();

            while (iterator.hasNext()) {
                AnimationTrack track = (AnimationTrack) iterator.next();
                if (track.axis == TrackTarget.SRC) {
                    useMotionDrawable = true;
                    break;
                }
            }
        }

        if (sources != null && useMotionDrawable) {
            TextureRef[] textures = new TextureRef[sources.length];

            for (i = 0; i < sources.length; ++i) {
                // Each texture is requested for the layer's content height.
                textures[i] = this.resources.getTextureFor(sources[i], contentHeight);
            }
            nodeImpl = new SpriteRenderPart(node.getId(), textures, node.scaleSize(contentWidth, contentHeight), node.getRotation(), node.getAlpha(), node.getScale(), children, this.graphicsContext);
            this.counter += 2;
        } else {
            // This branch only sees null or single-element sources, so sources[0] is the only
            // texture.
            TextureRef texture = sources == null ? null : this.resources.getTextureFor(sources[0], contentHeight);
            nodeImpl = new SceneNode(node.getId(), texture, node.scaleSize(contentWidth, contentHeight), node.getRotation(), node.getScale(), node.getAlpha(), children, this.graphicsContext);
            this.counter += 1;
        }

        // The node turns its own keyframe tracks into drawables, which are appended to the layer's
        // shared list.
        iterator = nodeImpl.buildDrawables(node.getKeyframes()).iterator();
        while (iterator.hasNext()) {
            TrackDrawable event = (TrackDrawable) iterator.next();
            events.add(event);
        }

        return nodeImpl;
    }
}
