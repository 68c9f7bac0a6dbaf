package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import android.os.Handler;
import android.os.Looper;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

import java.util.Calendar;

/**
 * Time of day as the fraction of the local day that has passed. While running, a main-looper tick
 * reports a change every minute, so an idle wallpaper still follows the clock.
 */
final class TimeOfDayHandler extends InputHandler {
    private static final long TICK_PERIOD = 60000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new TickTask(this);

    TimeOfDayHandler(InputListener listener) {
        super(listener);
    }

    @Override
    public synchronized void start() {
        if (!this.running) {
            this.handler.postDelayed(this.tick, TICK_PERIOD);
        }
        super.start();
    }

    @Override
    public synchronized void stop() {
        this.handler.removeCallbacks(this.tick);
        super.stop();
    }

    synchronized void onTick() {
        // A tick that was already running when stop removed the callbacks must not post again.
        if (this.running) {
            notifyChanged();
            this.handler.postDelayed(this.tick, TICK_PERIOD);
        }
    }

    @Override
    public void apply(Environment environment) {
        Calendar now = Calendar.getInstance();
        long millis = ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60L
                + now.get(Calendar.SECOND)) * 1000L + now.get(Calendar.MILLISECOND);
        environment.set(TrackInput.TIME_OF_DAY, millis / 86400000f);
    }
}
