package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

/**
 * Live view of the environment records in one mask. Its id is the newest change stamp among those
 * records, so it changes exactly when one of them changes.
 */
public final class RenderState {
    private final Environment environment;
    private final int mask;

    public RenderState(Environment environment, int mask) {
        this.environment = environment;
        this.mask = mask;
    }

    /**
     * Starts at 0 and is never -1.
     */
    public int getId() {
        return this.environment.getStamp(this.mask);
    }
}
