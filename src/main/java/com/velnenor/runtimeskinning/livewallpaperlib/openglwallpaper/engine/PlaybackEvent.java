/*
 * A cached video or sound stream as a scene event: its triggers start and stop the stream.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.Event;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.Playback;

import java.util.List;

final class PlaybackEvent implements Event {

    private final Playback stream;
    private final List frames;

    // The renderer is not used.
    PlaybackEvent(FrameRenderer renderer, Playback stream, List frames) {
        this.stream = stream;
        this.frames = frames;
    }

    @Override
    public final List getSourceFrames() {
        return this.frames;
    }

    @Override
    public final void onEnter() {
        this.stream.start();
    }

    @Override
    public final void onExit() {
        this.stream.stop();
    }

    /**
     * The event depends on no input.
     */
    @Override
    public final TrackInput getBlendRecord(boolean unused) {
        return null;
    }

    /**
     * The play state lives in the stream, which keeps it across pause and resume, so there is
     * nothing to apply again. Calling start here would rewind a playing stream on every scene
     * refresh.
     */
    @Override
    public final void update() {
    }
}
