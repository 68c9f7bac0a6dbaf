/*
 * Watches the viewport size for one user. Each Camera is independent, so every user recomputes
 * its own size-dependent state once per size change.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import java.util.Arrays;

public final class Camera {

    private final Viewport viewport;
    private int[] size = null;

    public Camera(Viewport viewport) {
        this.viewport = viewport;
    }

    /**
     * True on the first call and whenever the viewport size differs from the one this Camera
     * recorded last; the new size is then recorded.
     */
    public final boolean needsUpdate() {
        int[] current = this.viewport.getSize();
        if (this.size == null || !Arrays.equals(this.size, current)) {
            this.size = current;
            return true;
        }
        return false;
    }
}
