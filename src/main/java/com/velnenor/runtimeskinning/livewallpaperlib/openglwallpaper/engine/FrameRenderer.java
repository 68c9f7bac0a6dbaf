/*
 * Turns a list of layers into a drawable scene and draws it on each draw call, which needs a
 * current GL context because it calls glClear. setLayers hands over a pending list, and draw
 * starts a SceneFactory when that list differs from the last one, then keeps building until a
 * Scene is ready. A ready scene replaces the current RenderGroup at once if there is none;
 * otherwise it waits until the old group's delay timer expires. attachLayer then refills the
 * WallpaperScene from the snapshot and the playback cache, and resolveHit maps touches through the
 * current group.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLES30;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DeviceState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.SoundEntry;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.render.action.LinkAction;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable.TrackDrawable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.frame.SourceFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackKey;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.Playback;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class FrameRenderer {

    private final Context context;

    private final SceneRenderer sceneRenderer;

    private final WallpaperScene wallpaperScene;

    private final PlaybackCache playbackCache;

    private final RenderSurface renderSurface;

    private final Viewport viewport;

    private final QuadBatcher clock;

    private final WallpaperSettings settings;

    private ViewportSizeCheck sizeCheck;

    /**
     * Non-null while a scene for the latest layer list is being built; attachLayer clears it,
     * which ends building and its render requests.
     */
    private SceneFactory sceneFactory;

    private RenderGroup renderGroup;

    /**
     * The list the current build or scene came from; null makes the next pending list rebuild even
     * if it is equal.
     */
    private List lastLayers;

    private List layers;

    private int lastDensity;

    public FrameRenderer(Context context, SceneRenderer sceneRenderer, WallpaperScene wallpaperScene, PlaybackCache playbackCache, RenderSurface renderSurface, Viewport viewport, QuadBatcher clock, WallpaperSettings wallpaperSettings) {
        this.context = context;
        this.sceneRenderer = sceneRenderer;
        this.wallpaperScene = wallpaperScene;
        this.playbackCache = playbackCache;
        this.renderSurface = renderSurface;
        this.viewport = viewport;
        this.clock = clock;
        this.settings = wallpaperSettings;
        this.sizeCheck = new ViewportSizeCheck(Objects.requireNonNull(viewport));
    }

    public final void setLayers(List list) {
        this.layers = list;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // A density change drops lastLayers, so the next draw rebuilds even when the new list
        // equals the old one, e.g. the same layers after moving from 420 to 480 dpi.
        if (this.lastDensity != displayMetrics.densityDpi) {
            this.lastDensity = displayMetrics.densityDpi;
            this.lastLayers = null;
        }
    }

    public final boolean draw(boolean clear) {
        this.wallpaperScene.onUpdate();
        List list = this.layers;
        if (list != null) {
            this.layers = null;
            // An equal list is consumed with no effect, so the current scene and any build in
            // progress are kept.
            if (!list.equals(this.lastLayers)) {
                if (this.renderGroup != null) {
                    // reset disarms the old group's timer, so the transition delay starts from the
                    // next ready snapshot.
                    this.renderGroup.reset();
                }
                this.sceneFactory = new SceneFactory(this.context, this.sceneRenderer, this.viewport, list, this.wallpaperScene, this.playbackCache);
                this.lastLayers = list;
            }
        }
        if (this.sizeCheck.needsUpdate()) {
            int[] size = this.viewport.getSize();
            this.clock.setViewport(0, 0, size[0], size[1]);
            this.clock.setProjection(this.viewport.getRect(), 0, 0, -1, 0, 0, 0, 0, -1, 0, 0.1f, 100.0f);
        }
        boolean hasRun = false;
        if (this.sceneFactory != null) {
            // A null result means not ready; the factory is kept and asked again next draw, and
            // requestRender below keeps frames coming.
            Scene snapshot = this.sceneFactory.buildScene();
            if (snapshot != null) {
                if (this.renderGroup == null) {
                    attachLayer(snapshot);
                } else if (!this.renderGroup.isScheduled()) {
                    this.wallpaperScene.dispatchDeviceEvent(DeviceState.ON_LAYOUT_TRANSITION_OUT);
                    this.renderGroup.isDue();
                } else if (this.renderGroup.isDue()) {
                    attachLayer(snapshot);
                }
            }
            this.renderSurface.requestRender();
        } else {
            this.sceneRenderer.updateRequests();
        }
        // Returns true only when a group exists and was drawn; before the first attach nothing is
        // drawn and clear is ignored.
        if (this.renderGroup != null) {
            hasRun = true;
            if (clear) {
                GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT | GLES30.GL_DEPTH_BUFFER_BIT);
            }
            this.renderGroup.drawAll(this.clock);
        }
        return hasRun;
    }


    /**
     * Installs a ready Scene by making its group current and sizing clock to its quad capacity. It
     * then refills the scene with playback events, link actions, and each item's track drawables
     * in item order, and runs onFrame last.
     */
    private void attachLayer(Scene layerSnapshot) {
        this.renderGroup = layerSnapshot.group;
        this.clock.setCapacity(layerSnapshot.quadCapacity);
        // The scene is reset before playback events, link actions and events are added again, so
        // nothing from the previous layout remains.
        this.wallpaperScene.reset();
        for (Map.Entry entry : (List<Map.Entry>) this.playbackCache.snapshot()) {
            List frames = ((PlaybackKey) entry.getKey()).items;
            Playback stream = (Playback) entry.getValue();
            // Every cached stream is activated and wrapped in a PlaybackEvent, not only those used
            // by this snapshot.
            stream.activate();
            PlaybackEvent event = new PlaybackEvent(this, stream, frames);
            this.wallpaperScene.addSprite(event);
        }
        // Only URL entries become LinkActions carrying the entry's frames; any kind without a case
        // leaves action null.
        for (SoundEntry soundEntry : (List<SoundEntry>) layerSnapshot.bundle.getImages()) {
            LinkAction action = null;
            switch (soundEntry.kind) {
                case SOUND:
                    // Entries of the SOUND kind create no action and are skipped.
                    break;
                case URL:
                    action = new LinkAction(Uri.parse(soundEntry.assetPath), settings);
                    for (SourceFrame frame : (List<SourceFrame>) soundEntry.frames) {
                        action.addFrame(frame);
                    }
                    break;
            }
            if (action != null) {
                this.wallpaperScene.addFrame(action);
            }
        }
        ViewportScaler[] renderGroupItems = this.renderGroup.getItems();
        int length = renderGroupItems.length;
        for (int i = 0; i < length; i++) {
            for (TrackDrawable event : (List<TrackDrawable>) renderGroupItems[i].getLayers()) {
                this.wallpaperScene.addSprite(event);
            }
        }
        // onFrame sees the fully refilled scene; nulling sceneFactory makes later draws fall to
        // updateRequests.
        onFrame();
        this.sceneFactory = null;
        this.sceneRenderer.retainRequests(layerSnapshot.bundle.collectSourceImages());
    }

    public final void resolveHit(TouchEvent touchEvent) {
        // Hit testing runs only when there is no hit yet and the action is not UP, which keeps an
        // earlier hit value: TouchTask gives UP the hit of the gesture's previous event.
        if (this.renderGroup != null && touchEvent.spriteId == 0 && touchEvent.action != MotionEvent.ACTION_UP) {
            // hitTest gives 0 when nothing is hit, so the event stays unresolved and a later call
            // can test again.
            touchEvent.spriteId = this.renderGroup.hitTest(touchEvent.x, touchEvent.y);
        }
    }

    protected abstract void onFrame();
}
