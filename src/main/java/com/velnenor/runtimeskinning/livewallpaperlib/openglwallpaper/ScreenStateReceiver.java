/*
 * Tracks the screen and lock state from broadcasts and tells the owning engine's renderer when it
 * flips. The flag is true while the keyguard is locked or, from Lollipop on, while the device is
 * not interactive. The flag starts from the owner's current managers, so the owner must set
 * keyguardManager and powerManager before building this receiver.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class ScreenStateReceiver extends BroadcastReceiver {
    public boolean locked;
    private WallpaperEngine owner;

    ScreenStateReceiver(WallpaperEngine owner) {
        this.locked = owner.keyguardManager.isKeyguardLocked() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !owner.powerManager.isInteractive());
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // ACTION_USER_PRESENT always yields false. SCREEN_ON and SCREEN_OFF re-query the managers.
        // Before Lollipop only the keyguard state counts.
        boolean newLocked = !Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && (this.owner.keyguardManager.isKeyguardLocked() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !this.owner.powerManager.isInteractive()));

        // Repeated broadcasts with the same result are ignored, so the renderer sees only real
        // transitions.
        if (newLocked != this.locked) {
            this.locked = newLocked;
            if (this.owner.renderer != null) {
                this.owner.renderer.onScreenStateChanged(this.locked);
            }
        }
    }
}
