/*
 * The body of a VideoDecoder's own thread: it runs the decoder's decode loop.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

final class DecodeTask implements Runnable {

    private final VideoDecoder decoder;

    DecodeTask(VideoDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public final void run() {
        this.decoder.decode();
    }
}
