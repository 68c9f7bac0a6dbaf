/*
 * Broadcast receiver that writes the battery level from each received intent into a
 * BatteryLevelHandler and tells it the value changed.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {
    private BatteryLevelHandler batteryState;

    BatteryReceiver(BatteryLevelHandler state) {
        this.batteryState = state;
    }

    public final void onReceive(Context context, Intent intent) {
        // The level extra, 0 when absent, is divided by 100: 57 becomes 0.57.
        this.batteryState.level = intent.getIntExtra("level", 0) / 100.0F;
        this.batteryState.notifyChanged();
    }
}
