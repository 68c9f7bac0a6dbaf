/*
 * Moves the viewport's horizontal offset either from incoming offset values or from a self-running
 * Animator. setup() starts the animator and locks the offset in preview, or when the default home
 * app's package matches the listed names. Otherwise it registers for a custom broadcast, and each
 * broadcast received resets to scroll mode. onOffsetChanged and onTouch share animator,
 * scrollEnabled and pendingSnap: a rightward drag while the offset is exactly 0.5 arms
 * pendingSnap, and the next offset of exactly 0.5 starts the animation.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;

public final class HomeOffsetReceiver extends BroadcastReceiver {

    private final Context context;
    private final Viewport viewport;
    private final boolean preview;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, so repeated setup or unregister calls
     * register or unregister at most once.
     */
    private boolean registered = false;
    private Animator animator = null;
    /**
     * While true and an animator exists, onOffsetChanged drops every offset without touching the
     * viewport.
     */
    private boolean offsetLocked = false;
    private boolean scrollEnabled = true;
    private boolean pendingSnap = false;
    private float lastTouchX = 0.0F;

    public HomeOffsetReceiver(Context context, Viewport viewport, boolean preview) {
        this.context = context;
        this.viewport = viewport;
        this.preview = preview;
        this.setup();
    }

    @Override
    public final void onReceive(Context receiverContext, Intent intent) {
        this.reset();
    }

    public final void unregister() {
        if (this.registered) {
            this.registered = false;
            this.context.unregisterReceiver(this);
        }

        this.stopAnimation();
    }

    public final void onOffsetChanged(float offset) {
        if (this.animator != null) {
            // With an animator running and unlocked, an offset of 0.7 is dropped, while 0.3 stops
            // the animator and then reaches setOffset below.
            if (!(offset < 0.5F) || this.offsetLocked) {
                return;
            }

            this.stopAnimation();
        }

        // stopAnimation also clears scrollEnabled, so once an offset below 0.5 arrives, no later
        // offset can start the animation until reset() runs.
        if (this.scrollEnabled) {
            if (offset < 0.5F) {
                this.stopAnimation();
            } else if (this.pendingSnap && offset == 0.5F) {
                this.startAnimation();
            }
        }

        this.viewport.setOffset(offset);
    }

    /**
     * While animating, the animator gets every touch; otherwise only DOWN and MOVE are tracked
     * here.
     */
    public final void onTouch(TouchEvent event) {
        if (this.animator != null) {
            this.animator.onTouch(event);
        } else if (this.scrollEnabled) {
            switch (event.action) {
                case MotionEvent.ACTION_DOWN:
                    this.pendingSnap = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a move toward larger x re-evaluates pendingSnap; a move with no change
                    // or toward smaller x leaves it as it was.
                    if (event.x - this.lastTouchX > 0.0F) {
                        this.pendingSnap = this.viewport.getOffset() == 0.5F;
                    }
                    break;
                default:
                    // Other actions return early, so lastTouchX is updated only on DOWN and MOVE.
                    return;
            }

            this.lastTouchX = event.x;
        }

    }

    public final void restart() {
        this.setup();
    }

    /**
     * Runs from the constructor and from restart(), so it must tolerate an existing animator and
     * an existing registration.
     */
    private void setup() {
        if (this.preview) {
            this.offsetLocked = true;
            this.startAnimation();
        } else {
            // Clears any animator left by an earlier setup before the home app is checked.
            this.reset();
            PackageManager packageManager = this.context.getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // MATCH_DEFAULT_ONLY resolves the default home activity.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                String packageName = resolveInfo.activityInfo.packageName;
                // These home apps get the self-running animation instead of offset broadcasts.
                if (packageName != null && (packageName.contains("com.nttdocomo") || packageName.contains("com.sec.android.app.launcher"))) {
                    this.offsetLocked = true;
                    this.startAnimation();
                    return;
                }

                // offsetLocked is cleared only when the home activity resolves; if it does not
                // resolve, the old value stays and the receiver is still registered below.
                this.offsetLocked = false;
            }

            if (!this.registered) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.velnenor.home.action.WALLPAPER_OFFSET_CHANGED");
                this.context.registerReceiver(this, intentFilter);
                this.registered = true;
            }
        }

    }

    /**
     * Returns to scroll mode: snapping is allowed again and any running animator is stopped.
     */
    private void reset() {
        this.scrollEnabled = true;
        this.pendingSnap = false;
        if (this.animator != null) {
            this.animator.stop();
            this.animator = null;
        }

    }

    private void startAnimation() {
        if (this.animator == null) {
            this.animator = new Animator(this.viewport);
        }

        this.pendingSnap = false;
        this.scrollEnabled = false;
    }

    /**
     * Unlike reset(), this leaves scrollEnabled false, so offset changes stop arming or starting
     * the animation.
     */
    private void stopAnimation() {
        if (this.animator != null) {
            this.animator.stop();
            this.animator = null;
        }

        this.pendingSnap = false;
        this.scrollEnabled = false;
    }
}
