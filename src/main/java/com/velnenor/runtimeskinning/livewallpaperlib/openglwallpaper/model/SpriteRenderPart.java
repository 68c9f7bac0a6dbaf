package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.QuadBatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.Channel;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.color.BlendedTexture;

/**
 * A node with several textures, of which its SRC channel picks one, or two while cross-fading.
 * The first texture gives picking its size.
 */
public final class SpriteRenderPart extends SceneNode {
    private final TextureRef[] textures;
    private final TextureChannel source = new TextureChannel();

    public SpriteRenderPart(int id, TextureRef[] textures, float[] position, float rotation,
            float alpha, float scale, SceneNode[] children, WallpaperScene scene) {
        super(id, textures.length > 0 ? textures[0] : null, position, rotation, scale, alpha,
                children, scene);
        this.textures = textures;
    }

    @Override
    public Channel getChannel(TrackTarget target) {
        return target == TrackTarget.SRC ? this.source : super.getChannel(target);
    }

    @Override
    protected void drawContent(QuadBatcher clock) {
        BlendedTexture current = this.source.current;
        drawTexture(clock, current.textureIndex0, current.alpha0);
        if (current.textureIndex1 >= 0) {
            drawTexture(clock, current.textureIndex1, current.alpha1);
        }
    }

    private void drawTexture(QuadBatcher clock, int index, float alpha) {
        // An index past the textures (none, for a sprite built from an empty source list) draws
        // nothing.
        if (index >= this.textures.length) {
            return;
        }
        boolean blended = alpha < 1.0f;
        if (blended) {
            clock.pushAlpha(alpha);
        }
        clock.applyTexture(this.textures[index]);
        if (blended) {
            clock.popAlpha();
        }
    }

    /**
     * Holds the texture choice the SRC track writes.
     */
    private static final class TextureChannel implements Channel {
        BlendedTexture current = new BlendedTexture(0, 1f);

        @Override
        public void setValue(Object value) {
            this.current = (BlendedTexture) value;
        }

        @Override
        public void invalidate() {
            // Nothing is derived from the texture choice, so there is nothing to drop.
        }
    }
}
