/*
 * The ForegroundStateMachine of a LiveWallpaperEngine. Every new state is stored on the engine and
 * applied through applyForegroundState. While deferring, states are only stored; the engine's
 * constructor uses this because ForegroundNotifier sets the user choice before the engine has its
 * notifier, and then calls applyPendingState once.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;

final class EngineStateMachine extends ForegroundStateMachine {
    private final LiveWallpaperEngine engine;
    private boolean deferring;

    EngineStateMachine(LiveWallpaperEngine engine, Context context) {
        super(context);
        this.engine = engine;
    }

    void setDeferring(boolean deferring) {
        this.deferring = deferring;
    }

    /**
     * Applies the stored state even if none was reported while deferring, so the default state
     * still hands the foreground renderer to the renderable and posts the notification.
     */
    void applyPendingState() {
        this.engine.applyForegroundState();
    }

    @Override
    protected void onStateChanged(ForegroundState state) {
        synchronized (this.engine) {
            this.engine.foregroundState = state;
        }
        if (!this.deferring) {
            this.engine.applyForegroundState();
        }
    }
}
