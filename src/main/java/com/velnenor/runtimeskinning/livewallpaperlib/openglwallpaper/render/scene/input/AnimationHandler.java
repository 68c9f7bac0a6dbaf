package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

/**
 * Clock of the ANIMATION group (ANIMATION and CLOCK_REPEAT): milliseconds since the handler was
 * made. The value changes on every frame, so clock-driven tracks are re-evaluated each frame; the
 * tracks time themselves and only use the change.
 */
final class AnimationHandler extends InputHandler {
    /**
     * Kept below 2^24 ms (about 4.7 hours, then wrapping) so every millisecond still changes the
     * float.
     */
    private static final long WRAP = 1L << 24;

    private final long createdAt = SystemClock.uptimeMillis();

    AnimationHandler(InputListener listener) {
        super(listener);
    }

    @Override
    public void apply(Environment environment) {
        float time = (SystemClock.uptimeMillis() - this.createdAt) % WRAP;
        environment.set(TrackInput.ANIMATION, time);
        environment.set(TrackInput.CLOCK_REPEAT, time);
    }
}
