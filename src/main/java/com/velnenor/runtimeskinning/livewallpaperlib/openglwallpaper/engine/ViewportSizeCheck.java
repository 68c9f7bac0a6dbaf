/*
 * Watches the viewport size for one user. Each check is independent, so every user recomputes
 * its own size-dependent state once per size change.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import java.util.Arrays;

public final class ViewportSizeCheck {

    private final Viewport viewport;
    private int[] size = null;

    public ViewportSizeCheck(Viewport viewport) {
        this.viewport = viewport;
    }

    /**
     * True on the first call and whenever the viewport size differs from the one this check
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
