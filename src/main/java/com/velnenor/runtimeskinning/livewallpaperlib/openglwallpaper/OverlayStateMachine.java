/*
 * The ForegroundStateMachine of an OverlayRenderer. Every new state is stored on the owner and
 * applied through applyForegroundState. While deferring, states are only stored; the owner's
 * constructor uses this because ForegroundNotifier sets the user choice before the owner has its
 * notifier, and then calls applyPendingState once.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;

final class OverlayStateMachine extends ForegroundStateMachine {
    private final OverlayRenderer owner;
    private boolean deferring;

    OverlayStateMachine(OverlayRenderer owner, Context context) {
        super(context);
        this.owner = owner;
    }

    void setDeferring(boolean deferring) {
        this.deferring = deferring;
    }

    /**
     * Applies the stored state even if none was reported while deferring, so the default state
     * still hands the foreground renderer to the renderable and posts the notification.
     */
    void applyPendingState() {
        this.owner.applyForegroundState();
    }

    @Override
    protected void onStateChanged(ForegroundState state) {
        synchronized (this.owner) {
            this.owner.foregroundState = state;
        }
        if (!this.deferring) {
            this.owner.applyForegroundState();
        }
    }
}
