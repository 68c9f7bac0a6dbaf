/*
 * The decoder-facing side of a video renderable. The decode thread hands over its outputs once,
 * then calls render for each decoded frame; render writes the decision into the RenderState.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video;

public interface RenderSource {
    void setOutputs(FrameTiming timing, RenderState state);

    void render();
}
