/*
 * Extends SimpleRenderer with an optional overlay window that shows the scene above other apps. A
 * ForegroundStateMachine turns the user choice, visibility and lifecycle into a ForegroundState.
 * applyForegroundState then acts on the current foregroundState: it attaches or detaches a
 * WallpaperOverlayView, toggles a SystemUiWatcherView, updates the ForegroundNotifier, and
 * decides whether the renderable or the overlay gets the renderer. resume, pause, destroy and
 * detachRenderable forward the lifecycle to the state machine so the overlay follows the
 * wallpaper.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrames;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.CompositeWallpaperCallback;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback.TouchDispatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.util.SystemUiWatcherView;

/**
 * GL live wallpaper renderer that can additionally show the scene in an
 * overlay window.
 * 
 */
public final class OverlayRenderer extends SimpleRenderer {
    /**
     * Shared between the overlay view and the renderable; applyForegroundState hands it to at most
     * one of them at a time.
     */
    final WallpaperGlRenderer renderer;

    WallpaperOverlayView overlayView;
    final WindowManager windowManager;
    /**
     * True while the overlay window is attached and drawing, as last set by applyForegroundState.
     */
    boolean rendering;
    ForegroundState foregroundState = new ForegroundState();

    /**
     * Manages the foreground overlay notification.
     */
    private final ForegroundNotifier foregroundNotifier;
    private SystemUiWatcherView stateWatcher;
    private EglContextFactory contextFactory;
    final ForegroundStateMachine stateMachine;

    public OverlayRenderer(Context context, boolean startLocked,
            EglContextFactory contextFactory, boolean noForeground,
            WallpaperSurface renderable) {
        super(context, startLocked, renderable);

        this.renderer =
                new ForegroundRenderer(this, context, new ForegroundRenderSurface(
                        this, (byte) 0));
        this.renderer.setDeviceLocked(startLocked);
        this.windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.contextFactory = contextFactory;

        // The initial setters, including the stored user choice applied by the ForegroundNotifier
        // constructor, run between setDeferring(true) and setDeferring(false). applyPendingState
        // is called once after that bracket closes.
        this.stateMachine = new OverlayStateMachine(this, this.context);
        ((OverlayStateMachine) stateMachine).setDeferring(true);
        stateMachine.setBackgroundVisible(startLocked || noForeground);

        if (!noForeground) {
            this.foregroundNotifier = new ForegroundNotifier(this.context, stateMachine);
        } else {
            this.foregroundNotifier = null;
            // Without the foreground feature the user choice is forced to DISABLED, which makes
            // the state machine compute WindowUsage.DESTROYED.
            stateMachine.setUserChoice(ForegroundChoice.DISABLED);
        }
        ((OverlayStateMachine) stateMachine).setDeferring(false);
        ((OverlayStateMachine) stateMachine).applyPendingState();

    }

    @Override
    public final WallpaperSurface detachRenderable() {
        // The state machine is destroyed before the base class releases the renderable. The
        // returned renderable then has its renderer cleared.
        stateMachine.destroy();

        WallpaperSurface delegate = super.detachRenderable();
        if (delegate != null) {
            delegate.setRenderer(null);
        }
        return delegate;
    }

    @Override
    public final void resume() {
        super.resume();
        stateMachine.setActive(true);
    }

    @Override
    public final void pause(boolean showPreview) {
        super.pause(showPreview);
        stateMachine.setActive(false);
    }

    @Override
    public final void destroy() {
        super.destroy();

        // Teardown order is the base class, then the state machine, then the shared renderer, and
        // last the notification, which is null when the foreground feature is off.
        stateMachine.destroy();
        renderer.destroy();

        if (foregroundNotifier != null) {
            foregroundNotifier.dismissNotification();
        }
    }

    @Override
    public final TouchDispatcher createTouchDispatcher() {
        // The state adapter comes first in the array, ahead of the base class's dispatcher.
        return new CompositeWallpaperCallback(new TouchDispatcher[] {
                        new StateCallbackAdapter(this), super.createTouchDispatcher()
                });
    }

    /**
     * Synchronized on this renderer while it reads and writes overlayView, rendering and
     * stateWatcher. ACTIVELY_USED attaches the overlay and resumes the renderer. NOT_USED keeps
     * the overlay view detached and follows backgroundVisible. DESTROYED drops both the overlay
     * and the watcher.
     */
    final synchronized void applyForegroundState() {
        boolean wantGl;
        boolean backgroundVisible;

        switch (foregroundState.windowUsage) {
            case ACTIVELY_USED:
                backgroundVisible = true;
                rendering = true;
                wantGl = true;
                break;
            case NOT_USED:
                backgroundVisible = foregroundState.backgroundVisible;
                rendering = false;
                wantGl = true;
                break;
            case DESTROYED:
            default:
                backgroundVisible = foregroundState.backgroundVisible;
                rendering = false;
                wantGl = false;
                break;
        }

        if (wantGl) {
            // The overlay view is created lazily and reused across NOT_USED and ACTIVELY_USED; it
            // is discarded only on DESTROYED.
            if (overlayView == null) {
                overlayView =
                        new WallpaperOverlayView(context, contextFactory, renderer);
            }

            overlayView.setAttached(rendering, windowManager);
        } else if (overlayView != null) {
            overlayView.setAttached(false, windowManager);
            overlayView = null;
        }

        boolean active = stateWatcher != null;
        // Keeps the watcher in step with wantGl. A new watcher is created and enabled when GL is
        // wanted, and the existing one is disabled and dropped when it is not.
        if (wantGl != active) {
            SystemUiWatcherView watcher;
            if (stateWatcher != null) {
                watcher = stateWatcher;
                stateWatcher = null;
            } else {
                watcher = new SystemUiWatcherView(context, stateMachine);
                stateWatcher = watcher;
            }

            watcher.setAttached(wantGl);
        }

        if (foregroundNotifier != null) {
            foregroundNotifier.onForegroundStateChanged(foregroundState);
        }

        WallpaperSurface current = renderable;
        if (current != null) {
            // While the overlay draws, the renderable is detached from the renderer; otherwise the
            // renderable gets it back.
            if (rendering) {
                current.setRenderer(null);
            } else {
                current.setRenderer(renderer);
            }
        }

        // Example: NOT_USED with backgroundVisible false leaves the overlay detached, rebinds the
        // renderable and pauses the renderer.
        if (backgroundVisible) {
            renderer.resume();
        } else {
            renderer.pause();
        }
    }

    @Override
    public final void loadFrames(boolean reload, LoadableFrames frames) {
        // Foreground frames go to a fresh StateCallbackAdapter before the base class loads the
        // full set.
        new StateCallbackAdapter(this).setForegroundFrames(reload, frames.foregroundFrames);
        super.loadFrames(reload, frames);
    }
}
