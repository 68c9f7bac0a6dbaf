/*
 * Watches system UI visibility through a one-pixel transparent overlay window. setAttached(true)
 * adds the view to the window manager and installs a UiVisibilityListener that forwards the hidden
 * state to the shared ForegroundStateMachine. setAttached(false) removes the window and the
 * listener, and calls that repeat the current state do nothing.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.ForegroundStateMachine;

public final class SystemUiWatcherView extends View
{
    private final WindowManager windowManager;
    /**
     * Package-visible so UiVisibilityListener can reach it through the view it holds.
     */
    final ForegroundStateMachine stateMachine;
    private boolean attached;
    
    public SystemUiWatcherView(final Context context, final ForegroundStateMachine stateMachine) {
        super(context);
        this.attached = false;
        this.stateMachine = stateMachine;
        this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The flag is set before the window is touched, so a second call with the same value is
     * ignored.
     */
    public final void setAttached(final boolean attached) {
        if (this.attached != attached) {
            this.attached = attached;
            if (!this.attached) {
                this.windowManager.removeView(this);
                this.setOnSystemUiVisibilityChangeListener(null);
            }
            else {
                int windowType;
                // TYPE_SYSTEM_OVERLAY is used below API 26 and TYPE_APPLICATION_OVERLAY from API 26
                // on, where the older overlay type is refused for apps.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    windowType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
                }
                else {
                    windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // one pixel wide, full height, laid out in screen, not focusable or touchable, transparent
                final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, WindowManager.LayoutParams.MATCH_PARENT, windowType, 280, PixelFormat.TRANSPARENT);
                this.windowManager.addView(this, layoutParams);
                this.attached = true;
                // The listener keeps this view to read stateMachine on each change.
                final View.OnSystemUiVisibilityChangeListener listener = new UiVisibilityListener(this);
                this.setOnSystemUiVisibilityChangeListener(listener);
                // Feeds the current visibility to the listener at once, so the state machine is
                // set right after attaching instead of waiting for the first change.
                listener.onSystemUiVisibilityChange(this.getSystemUiVisibility());
            }
        }
    }
}
