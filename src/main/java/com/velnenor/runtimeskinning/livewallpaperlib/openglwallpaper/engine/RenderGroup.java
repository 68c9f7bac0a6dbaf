/*
 * Holds the ordered ViewportScalers of one scene, draws them in a single begin/end batch on clock,
 * and hit-tests them with later items on top. It also carries a one-shot delay: the first isDue
 * call arms lastTime at now plus period and returns false, and later calls return true once uptime
 * passes it, until reset.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.os.SystemClock;

public final class RenderGroup {

    private final int period;

    private final ViewportScaler[] items;

    private long lastTime;

    public RenderGroup(int period, ViewportScaler[] items) {
        this.lastTime = -1;
        this.period = period;
        this.items = items;
    }

    public final synchronized void reset() {
        this.lastTime = -1;
    }

    public final synchronized void drawAll(QuadBatcher clock) {
        clock.begin();
        for (ViewportScaler viewportScaler : this.items) {
            viewportScaler.draw(clock);
        }
        clock.end();
    }

    public final synchronized int hitTest(float x, float y) {
        // Reverse order lets the last-drawn item win; 0 means no hit.
        for (int i = this.items.length - 1; i >= 0; i--) {
            Integer hit = this.items[i].hitTest(x, y);
            if (hit != null) {
                return hit;
            }
        }
        return 0;
    }

    public final ViewportScaler[] getItems() {
        return this.items;
    }

    public final boolean isScheduled() {
        return this.lastTime != -1;
    }

    public final boolean isDue() {
        boolean isDueAndSchedule = false;
        if (this.lastTime == -1) {
            this.lastTime = ((long) this.period) + SystemClock.uptimeMillis();
        } else if (this.lastTime < SystemClock.uptimeMillis()) {
            isDueAndSchedule = true;
        }
        return isDueAndSchedule;
    }
}
