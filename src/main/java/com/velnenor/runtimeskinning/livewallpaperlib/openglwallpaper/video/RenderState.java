/*
 * The decision for one decoded frame: render shows it, hold drops it and keeps the current image.
 * Neither set means decoding ends.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video;

public final class RenderState {
    public boolean render;
    public boolean hold;
}
