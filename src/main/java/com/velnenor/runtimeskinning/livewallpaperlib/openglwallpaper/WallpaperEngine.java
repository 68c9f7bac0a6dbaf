/*
 * Drives one wallpaper instance by owning a renderer and rebuilding or updating it as inputs
 * change. onCreate fetches system services, and for the non-preview instance it registers with the
 * service and a screen-state receiver, then builds the first renderer. Visibility, offset and
 * touch callbacks are passed to the current renderer. Configuration refreshes from the service and
 * the "actionShowAppState" command both go through updateRenderer. updateRenderer either updates
 * the renderer in place or swaps it for the other renderer kind, handing over the old render
 * target.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.ga.xperiafluid.R;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.FilterType;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LayoutFilter;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrames;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;

/**
 * The live wallpaper engine.
 * Entry point for the wallpaper - lifecycle callbacks.
 */
final class WallpaperEngine extends WallpaperService.Engine {

    private LiveWallpaperService service;
    SimpleRenderer renderer;
    /**
     * Both managers are fetched in onCreate before the receiver is built, because
     * ScreenStateReceiver reads them in its constructor.
     */
    KeyguardManager keyguardManager;
    PowerManager powerManager;
    /**
     * One factory serves every renderer this engine builds, so all their EGL contexts share one
     * share group.
     */
    private EglContextFactory eglContextFactory = new EglContextFactory();
    private ScreenStateReceiver screenReceiver;

    WallpaperEngine(LiveWallpaperService service) {
        service.super();
        this.service = service;
    }

    @Override
    public final void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
        setTouchEventsEnabled(true);
        this.keyguardManager = (KeyguardManager) this.service.getSystemService(Context.KEYGUARD_SERVICE);
        this.powerManager = (PowerManager) this.service.getSystemService(Context.POWER_SERVICE);
        // Only the real wallpaper registers itself and the receiver; a preview keeps
        // screenReceiver null, so it always starts unlocked and onDestroy has nothing to
        // unregister.
        if (!this.isPreview()) {
            this.service.engine = this;
            PreferenceManager.getDefaultSharedPreferences(this.service).edit().putBoolean("hasShownNotification", false).apply();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            // The priority is one below SYSTEM_HIGH_PRIORITY, which places this receiver ahead of
            // normal-priority receivers for ordered broadcasts.
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            this.screenReceiver = new ScreenStateReceiver(this);
            this.service.registerReceiver(this.screenReceiver, intentFilter);
        }
        // Runs for previews too, so every engine has a renderer after onCreate.
        updateRenderer(false);
    }

    /**
     * Visibility only pauses and resumes the renderer. Destruction is left to onDestroy.
     */
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (this.renderer != null) {
            if (visible) {
                this.renderer.resume();
            } else {
                this.renderer.pause(false);
            }
        }
    }

    /**
     * The method is synchronized with refresh and updateRenderer, so a renderer is never rebuilt
     * while it is being torn down.
     */
    public final synchronized void onDestroy() {
        super.onDestroy();
        if (this.renderer != null) {
            this.renderer.destroy();
            this.renderer = null;
        }
        if (this.screenReceiver != null) {
            this.service.unregisterReceiver(this.screenReceiver);
        }
    }

    @Override
    public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
        // A switch on a String throws NullPointerException for a null action, and this case also
        // needs non-null extras.
        switch (action) {
            case "actionShowAppState":
                String appGroup = extras.getString("appGroup");
                String appId = extras.getString("appId");
                String appLafVersion = extras.getString("appLafVersion");
                String state = extras.getString("state");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.service);
                SharedPreferences.Editor prefsEdit = prefs.edit();
                boolean dirty = false;
                // The non-short-circuit | makes all four comparisons run, so every changed key is
                // written even after an earlier one changed.
                dirty = dirty |putStringIfChanged(FilterType.APP_GROUP.preferenceKey, appGroup, prefs, prefsEdit);
                dirty = dirty |putStringIfChanged(FilterType.APP_ID.preferenceKey, appId, prefs, prefsEdit);
                dirty = dirty |putStringIfChanged(FilterType.APP_LAF_VERSION.preferenceKey, appLafVersion, prefs, prefsEdit);
                dirty = dirty |putStringIfChanged(FilterType.STATE.preferenceKey, state, prefs, prefsEdit);
                if (dirty) {
                    // apply() updates the in-memory preferences at once, so anything that reads
                    // them during the following updateRenderer sees the new values.
                    prefsEdit.apply();
                }
                // An unchanged state skips the layout re-parse entirely.
                if (dirty) {
                    this.updateRenderer(false);
                }
                break;
        }
        return super.onCommand(action, x, y, z, extras, resultRequested);
    }

    @Override
    public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        if (this.renderer != null) {
            // A zero step means the host gives no paging information, so the offset is pinned to
            // the middle (0.5) instead of the reported value.
            if (xOffsetStep == 0.0F) {
                xOffset = 0.5F;
            }
            this.renderer.getTouchDispatcher().setOffset(xOffset);
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        if (this.renderer != null) {
            TouchEvent touchEvent = new TouchEvent(event);
            TouchDispatcher touchDispatcher = this.renderer.getTouchDispatcher();
            // The task bundles the renderer, event and dispatcher, and the dispatcher gets both
            // the event and the task.
            TouchTask task = new TouchTask(this.renderer, touchEvent, touchDispatcher);
            touchDispatcher.dispatch(touchEvent, task);
        }
    }

    /**
     * Called from the service on configuration changes. It does nothing until onCreate has built a
     * renderer.
     */
    public final synchronized void refresh(boolean force) {
        if (this.renderer != null) {
            updateRenderer(force);
        }
    }

    private synchronized void updateRenderer(boolean force) {
        // The layout XML is parsed again on every call, and it decides which renderer kind is
        // needed: any foreground frames require OverlayRenderer, otherwise SimpleRenderer is
        // enough.
        LoadableFrames frames = LayoutFilter.parse(this.service.getApplicationContext(), R.xml.wallpaper_selector);
        boolean frameLoaderNeedForeground = !frames.foregroundFrames.isEmpty();

        WallpaperSurface surface = null;
        if (this.renderer != null) {
            // If the current renderer already is the needed kind, it is updated in place. For
            // example, a SimpleRenderer stays as it is while foreground frames remain empty.
            if (this.renderer instanceof OverlayRenderer == frameLoaderNeedForeground) {
                this.renderer.update(force, frames);
                return;
            }
            SimpleRenderer oldRenderer = this.renderer;
            // The field is cleared before the old renderer is destroyed, and its render target is
            // taken first so the new renderer can reuse it instead of starting from a new
            // surface.
            this.renderer = null;
            surface = oldRenderer.detachRenderable();
            oldRenderer.destroy();
        }

        // A fresh surface is built only on the first call, or when the old renderer released
        // no target.
        if (surface == null) {
            surface = new WallpaperSurface(this, this.service, this.eglContextFactory);
        }
        // The starting screen state comes from the receiver, which only the non-preview engine
        // has.
        boolean startLocked = this.screenReceiver != null && this.screenReceiver.locked;
        if (frameLoaderNeedForeground) {
            this.renderer = new OverlayRenderer(this.service, startLocked, this.eglContextFactory, this.isPreview(), surface);
        } else {
            this.renderer = new SimpleRenderer(this.service, startLocked, surface);
        }
        this.renderer.update(force, frames);
        // A renderer built while the wallpaper is on screen gets no visibility change to resume it.
        if (this.isVisible()) {
            this.renderer.resume();
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a missing key with a null value counts as
     * unchanged. A null value for a stored key is written with putString, and for
     * SharedPreferences that removes the key.
     */
    private static boolean putStringIfChanged(String name, String value, SharedPreferences prefs, SharedPreferences.Editor editor) {
        boolean changed = false;
        if (!TextUtils.equals(prefs.getString(name, null), value)) {
            editor.putString(name, value);
            changed = true;
        }
        return changed;
    }
}
