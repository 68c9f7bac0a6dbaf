package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.SourceImageId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.LoadResult;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.MediaAsset;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.MediaBundle;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.MediaFactory;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.Renderable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages a render queue for a wallpaper. In-effect, it is a simple cache for
 * loaded renderables. This class is a lazy-loading proxy for managing multi-threaded
 * uploads of GL textures.
 */
public final class SceneRenderer {
    private final Context context;
    private final RenderSurface renderSurface;
    private final MediaFactory[] creators;
    private final Set<SourceImageId> pendingRequests;
    final RenderableStore cache;
    private final RenderableCache loader;
    private final AsyncLoader queue;
    private LoadBudget loadBudget;
    int displayDensity;
    private boolean needsRefresh;
    private boolean needsLoad;

    public SceneRenderer(Context context, RenderSurface renderSurface) {
        this.loadBudget = new LoadBudget();
        // Indexed by MediaType ordinal, with at most one creator per type.
        this.creators = new MediaFactory[MediaType.values().length];
        this.pendingRequests = new HashSet<>();
        this.cache = new RenderableStore();
        this.loader = new DefaultLoader(this);
        this.queue = new AsyncLoader();
        this.displayDensity = -1;
        this.needsRefresh = false;
        this.needsLoad = false;
        this.context = context;
        this.renderSurface=renderSurface;
    }

    /**
     * Registers a creator that this class can use to load assets.
     */
    public final void registerCreator(MediaFactory creator) {
        int index = creator.getType().ordinal;
        if (creators[index] != null) {
            throw new IllegalStateException("Already have a creator for " + creator.getType());
        }
        creators[index] = creator;
    }


    /**
     * Registers a set of {@link SourceImageId}s with the render queue. It is safe to
     * call this multiple times with the same set.
     * <p>
     * <p class="note">
     * Items are removed from the loading queue if they're not provided in a call to
     * {@link SceneRenderer#retainRequests(Set)}. Use that method to indicate
     * all non-static items (such as wallpapers) that were not requested. However, it is
     * completely valid to use this API with items that will never actually be rendered
     * (such as static object which are always provided as-is).
     * </p>
     *
     * @param grouped the grouped renderables to provide asap.
     */
    public final void updateItems(Set<SourceImageId> grouped) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        // A density change discards every pending request and cached load before the new set is
        // added.
        if (displayDensity != metrics.densityDpi) {
            displayDensity = metrics.densityDpi;
            reset();
        }

        // needsLoad is set only when the set actually grew, so repeating a call with the same set
        // does not queue extra loads.
        needsLoad|=pendingRequests.addAll(grouped);
        updateRequests();
    }

    /**
     * Gets the queue's associated load budget.
     */
    public final LoadBudget getLoadBudget() {
        return loadBudget;
    }

    /**
     * Cleans up any unused cache entries caused by processed load results.
     */
    private void refreshIfNeeded() {
        if (needsRefresh) {
            needsRefresh = false;
            cache.prune(pendingRequests);

            loader.prune(pendingRequests);

            loadBudget.refresh();
        }
    }

    /**
     * Processes any new results from the load queue, so that view updates can be
     * reflected, and queues loads for requests that have no content yet.
     */
    public final void updateRequests(){
        // Grab a new texture, if available.

        LoadResult result = queue.takeResult();
        // At most one load result is consumed per call; while jobs are still running, this returns
        // early after asking for another frame.
        if(result != null){
            MediaBundle request = result.getAssets();
            loader.fillRenderables(request.asset,request.renderables);
            for(Map.Entry<Material, Renderable> e : request.renderables.entrySet()) {
                cache.put(request.asset, e.getKey(), e.getValue());
            }
            needsRefresh=true;
        } else if (!queue.isIdle()){
            // There are still loading jobs, so we should render the frame.
            renderSurface.requestRender();
            return;
        }

        refreshIfNeeded();

        // Queue loads for all requests that have no content yet.
        if(needsLoad){
            Set<SourceImageId> toLoad = new HashSet<>();
            AssetId fallBackImage = null;
            Material fallbackMaterial = null;
            // Missing full images are gathered, and the first request whose thumbnail is also
            // missing supplies a thumbnail to load first.
            for(SourceImageId objectId : pendingRequests){
                Renderable r_source = cache.get(objectId.fullImage, objectId.fullMaterial);
                if(r_source == null){
                    toLoad.add(objectId);
                    if(fallBackImage==null){
                        r_source = cache.get(objectId.thumbImage, objectId.thumbMaterial);
                        if(r_source == null){
                            fallBackImage = objectId.thumbImage;
                            fallbackMaterial= objectId.thumbMaterial;
                        }
                    }
                }
            }
            if(toLoad.isEmpty()){
                needsLoad=false;
                return;
            }
            if(fallBackImage != null){
                loadTexturesFor(toLoad, fallBackImage, fallbackMaterial.getType());
            } else {
                // When every missing item already has a thumbnail, any item's full image is
                // loaded; other full images are queued on later calls.
                SourceImageId requestObjectId = toLoad.iterator().next(); // Just grab any from the set;
                loadTexturesFor(toLoad, requestObjectId.fullImage, requestObjectId.fullMaterial.getType());
            }
            renderSurface.requestRender();
        }
    }

    /**
     * Ensures that we load all provided thematic objects that use the same TextureSource
     * asset.
     */
    private void loadTexturesFor(Set<SourceImageId> objects, AssetId source, MediaType type) {
        // Throws if no creator is registered for the type.
        MediaFactory creator = creators[type.ordinal];
        if (creator == null) {
            throw new RuntimeException("Missing creator for " + type + ". Please register one.");
        }
        List<Material> materialList = new ArrayList<>();
        for (SourceImageId object : objects) {
            boolean
                usesFullImage =object.fullImage.equals(source);
            // Only objects whose full or thumbnail image is this source are included; a full-image
            // match takes priority.
            if (!usesFullImage && !object.thumbImage.equals(source)) {
                continue; // Filter-out items that don't use the image we'll load
            }
            Material material;
            if(usesFullImage) {
                material= object.fullMaterial;
            }else{
                material= object.thumbMaterial;
            }
            if (material.getType() != type) {
                Log.w("SceneRenderer", "Asked to load  " + source + " for " + type
                        + ", but it also exists in " + material.getType()
                        + ". This is probably not intentional.");
                continue;
            }
            materialList.add(type.cast(material));
        }
        // Video charges the budget once per material, while bitmaps count as a single load for the
        // whole source.
        if(type == MediaType.video) {
            loadBudget.addLoads(materialList.size());
        } else {
            loadBudget.addLoads(1);
        }

        MediaAsset load = creator.create(source, materialList);
        queue.load(load);
    }

    /**
     * Flushes any rendering object that is not present in the provided item set.
     *
     * @param allRequests all items that should still be processed for rendering.
     */
    public final synchronized void retainRequests(Set<SourceImageId> allRequests) {
        Iterator<SourceImageId> iter = pendingRequests.iterator();
        while(iter.hasNext()){
            // Retains only requests present in allRequests, then prunes the caches to match.
            if(!allRequests.contains(iter.next())){
                iter.remove();
            }
        }
        needsRefresh = true;
        refreshIfNeeded();
    }

    public final void clearQueue() {
        queue.cancel();
    }

    /**
     * Purges pending loads as well as loaded content. Called when the display
     * density changes.
     */
    private synchronized void reset() {
        queue.cancel();
        pendingRequests.clear();
        loadBudget.reset();

        needsRefresh = true;
        refreshIfNeeded();
    }

    public final synchronized boolean isLoaded(Set<SourceImageId> objects) {
        refreshIfNeeded();
        for(SourceImageId e: objects){
            // An object counts as loaded if either its full image or its thumbnail is cached; an
            // empty set returns true.
            if(cache.get(e.fullImage, e.fullMaterial) == null &&
                    cache.get(e.thumbImage, e.thumbMaterial) == null){
                return false;
            }
        }
        return true;
    }

    public final synchronized TextureRef getTextureFor(SourceImageId requestObjectId, float scale){
        refreshIfNeeded();
        return loader.get(requestObjectId,scale);
    }

}
