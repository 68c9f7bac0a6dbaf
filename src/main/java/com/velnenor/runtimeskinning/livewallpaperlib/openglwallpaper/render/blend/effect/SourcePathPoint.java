package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.effect;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.blend.value.PathTime;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.color.BlendedTexture;

/**
 * A texture keyframe of an SRC track; between two of them the textures cross-fade.
 */
public final class SourcePathPoint extends PathPoint {
    private final BlendedTexture value;

    public SourcePathPoint(float argument, BlendedTexture value) {
        super(argument);
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    float getPosition() {
        return this.value.textureIndex0;
    }

    @Override
    public void init(PathTime time) {
        time.setValue(this.value);
    }

    /**
     * The fraction is the path percentage, which lies between this point's argument and the other
     * point's. The same texture on both sides needs no fade.
     */
    @Override
    public void apply(PathPoint other, float fraction, PathTime time) {
        int next = ((BlendedTexture) other.getValue()).textureIndex0;
        if (next == this.value.textureIndex0) {
            init(time);
            return;
        }
        float f = (fraction - this.argument) / (other.argument - this.argument);
        time.setValue(new BlendedTexture(this.value.textureIndex0, next, 1f - f, f));
    }

    /**
     * Texture indices never scale, so every factor gives this point.
     */
    @Override
    public PathPoint withArgument(float factor) {
        return this;
    }
}
