/*
 * How a source asset is used: a slice of a texture (TextureDescriptor) or a video
 * (VideoDescriptor). The media type picks the factory that loads it.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

public interface Material {
    MediaType getType();
}
