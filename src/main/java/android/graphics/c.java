/*
 * Base of the region packer wrapped by a: places a width by height region and reports its top-left
 * corner in the given result, or null when it does not fit.
 */
package android.graphics;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactory;

abstract class c {

    // The byte argument carries nothing; it only selects this constructor.
    c(final byte unused) {
    }

    /**
     * Writes the corner into result (minIndex = x, maxIndex = y) and returns it, or returns null.
     */
    abstract PathFactory a(int w, int h, PathFactory result);
}
