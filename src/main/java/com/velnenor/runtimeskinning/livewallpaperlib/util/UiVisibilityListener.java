/*
 * Forwards system UI visibility to the watcher's state machine: any of the low-profile,
 * hide-navigation or fullscreen bits (mask 0x7) pins it; e.g. 4 gives true.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.util;

import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
    private SystemUiWatcherView view;
    
    UiVisibilityListener(final SystemUiWatcherView view) {
        this.view = view;
    }
    
    @Override
    public final void onSystemUiVisibilityChange(final int visibility) {
        final boolean systemUiHidden = (visibility & 0x7) != 0x0;
        view.stateMachine.setPinned(systemUiHidden);
    }
}
