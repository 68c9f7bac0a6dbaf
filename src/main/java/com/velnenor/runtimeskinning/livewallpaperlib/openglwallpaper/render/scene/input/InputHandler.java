package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

/**
 * Source of one group of input values. It holds the raw values, writes them into the environment
 * on apply, and tells its listener when they change.
 */
public abstract class InputHandler {
    private final InputListener listener;
    protected boolean running;

    protected InputHandler(InputListener listener) {
        this.listener = listener;
    }

    public void start() {
        this.running = true;
    }

    public void stop() {
        this.running = false;
    }

    public abstract void apply(Environment environment);

    protected final void notifyChanged() {
        this.listener.onChanged();
    }
}
