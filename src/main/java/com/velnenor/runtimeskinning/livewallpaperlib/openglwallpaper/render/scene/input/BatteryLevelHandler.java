package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

/**
 * Battery level as a fraction, kept by a BatteryReceiver while running. The battery broadcast is
 * sticky, so a value arrives as soon as the receiver is registered.
 */
final class BatteryLevelHandler extends InputHandler {
    private final Context context;
    private BatteryReceiver receiver;
    /**
     * Written by BatteryReceiver on the main thread, read on the GL thread.
     */
    volatile float level;

    BatteryLevelHandler(InputListener listener, Context context) {
        super(listener);
        this.context = context;
    }

    @Override
    public void start() {
        if (!this.running) {
            this.receiver = new BatteryReceiver(this);
            this.context.registerReceiver(this.receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        super.start();
    }

    @Override
    public void stop() {
        if (this.running) {
            this.context.unregisterReceiver(this.receiver);
        }
        super.stop();
    }

    @Override
    public void apply(Environment environment) {
        environment.set(TrackInput.BATTERY_LEVEL, this.level);
    }
}
