/*
 * The scaled texture handle of one scene node: the renderable currently used for a source image
 * and its ten vertex values. toScale is the content height the texture was requested at, and the
 * scale passed in is that of the asset actually used, so the display size in values 8 and 9 is
 * multiplied by scale / toScale and ends up in scene units (1 = content height). RenderableCache
 * swaps in the full image through setRenderable once it has loaded. Used on the GL thread only.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.Renderable;

public final class TextureRef {
    private final float toScale;
    private final float[] values = new float[10];
    private Renderable renderable;

    TextureRef(float toScale, float scale, Renderable renderable) {
        this.toScale = toScale;
        this.setRenderable(scale, renderable);
    }

    final void setRenderable(float scale, Renderable renderable) {
        this.renderable = renderable;
        // The values are recomputed from the new renderable, since a full image has its own region
        // and display size.
        renderable.fillVertices(this.values);
        float factor = scale / this.toScale;
        this.values[8] *= factor;
        this.values[9] *= factor;
    }

    public final float[] getValues() {
        return this.values;
    }

    public final Renderable getRenderable() {
        return this.renderable;
    }
}
