/*
 * Produces bitmap media: create hands a TextureAtlasBuilder to a TextureAsset, and loadTexture
 * turns a finished atlas into one GL texture shared by a TextureRenderable per region, bundled
 * under the asset id.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media;

import android.content.Context;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.LoadBudget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureAtlas;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureAtlasBuilder;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.GlTexture;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.TextureRenderable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TextureFactory implements MediaFactory {

    /**
     * Package-private so loadTexture can pass it to each new GlTexture.
     */
    final LoadBudget loadBudget;

    private final Context context;

    // Uploads the atlas bitmap into a new texture and wraps every region of it as a renderable.
    static MediaBundle loadTexture(TextureFactory factory, TextureAtlas atlas, AssetId assetId) {
        GlTexture texture = new GlTexture(factory.loadBudget);
        // The GL calls need a current GL context on the calling thread; the texture stays bound
        // for the upload below.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture.getId());
        // LINEAR minification needs no mipmaps, matching the single level-0 upload, and clamping
        // keeps sampling near atlas edges from wrapping to the opposite side.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, atlas.bitmap, 0);
        // Every renderable receives this same array of atlas pixel dimensions.
        int[] size = {atlas.bitmap.getWidth(), atlas.bitmap.getHeight()};
        Map map = new HashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) atlas.regions.entrySet()) {
            map.put(entry.getKey(), new TextureRenderable(texture, (TextureDescriptor) entry.getValue(), size));
        }
        // finishUpload follows the wrapping of all regions, and the bitmap is recycled afterwards,
        // so the atlas bitmap cannot be used again.
        texture.finishUpload();
        atlas.bitmap.recycle();
        return new MediaBundle(assetId, map);
    }

    public TextureFactory(Context context, LoadBudget loadBudget) {
        this.context = context;
        this.loadBudget = loadBudget;
    }

    @Override
    public final MediaType getType() {
        return MediaType.bitmap;
    }

    @Override
    public final MediaAsset create(AssetId assetId, List list) {
        return new TextureAsset(this, new TextureAtlasBuilder(this.context, assetId, list), assetId);
    }
}
