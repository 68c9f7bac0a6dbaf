/*
 * One region of an uploaded bitmap atlas. draw binds the shared atlas texture on the active unit
 * (unit 0); fillVertices gives the region's texture rect, trim and display size.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import android.graphics.SkinSupport;
import android.opengl.GLES30;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderProgram;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureDescriptor;

public final class TextureRenderable extends Renderable {
    private final GlTexture texture;
    private final TextureDescriptor region;
    private final int[] atlasSize;

    public TextureRenderable(GlTexture texture, TextureDescriptor region, int[] atlasSize) {
        super(MediaType.bitmap, texture.getId());
        this.texture = texture;
        this.region = region;
        this.atlasSize = atlasSize;
        texture.retain();
    }

    @Override
    public final void draw(ShaderProgram shader) {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.handle);
    }

    @Override
    public final void fillVertices(float[] vertices) {
        SkinSupport.fillTexCoords(vertices, this.region, this.atlasSize);
    }

    @Override
    public final void release() {
        this.texture.release();
    }
}
