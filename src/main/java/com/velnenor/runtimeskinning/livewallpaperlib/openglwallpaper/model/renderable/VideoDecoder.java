/*
 * Decodes one video asset into a SurfaceTexture on its own thread, with MediaExtractor and
 * MediaCodec. Input is fed in an endless loop: at the end of the samples the extractor seeks back
 * to the start, so output timestamps wrap around, and VideoRenderable counts a pass each time.
 * Every output frame goes through render, which decides whether it is shown (render), dropped while
 * the current image stays (hold), or whether decoding ends (neither). Any exception ends decoding
 * quietly; the thread then releases the codec, the extractor and the Surface.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.FrameTiming;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.RenderState;

import java.io.IOException;
import java.nio.ByteBuffer;

final class VideoDecoder extends VideoRenderable {
    // Timeout in microseconds for each wait on a codec buffer, so the loop keeps checking leave.
    private static final long BUFFER_TIMEOUT = 10000L;

    private final Context context;

    private final AssetId asset;

    private final SurfaceTexture surfaceTexture;

    private final FrameTiming timing = new FrameTiming();

    private final RenderState state = new RenderState();

    private volatile boolean leave;

    private AssetFileDescriptor fileDescriptor;

    private Thread thread;

    VideoDecoder(Context context, AssetId asset, VideoDescriptor descriptor, SurfaceTexture surfaceTexture) {
        super(descriptor);
        this.context = context;
        this.asset = asset;
        this.surfaceTexture = surfaceTexture;
    }

    void start() {
        this.thread = new Thread(new DecodeTask(this));
        this.thread.start();
    }

    void decode() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        Surface surface = null;
        try {
            this.fileDescriptor = this.context.getAssets().openFd(this.asset.name);
            extractor.setDataSource(this.fileDescriptor.getFileDescriptor(),
                    this.fileDescriptor.getStartOffset(), this.fileDescriptor.getLength());
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                MediaFormat track = extractor.getTrackFormat(i);
                if (track.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    extractor.selectTrack(i);
                    format = track;
                }
            }
            if (format == null) {
                throw new IOException("No video track in " + this.asset);
            }
            this.timing.period = format.getLong(MediaFormat.KEY_DURATION);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            surface = new Surface(this.surfaceTexture);
            codec.configure(format, surface, null, 0);
            codec.start();
            this.setOutputs(this.timing, this.state);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!this.leave) {
                int input = codec.dequeueInputBuffer(BUFFER_TIMEOUT);
                if (input >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(input);
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        // No end-of-stream flag is sent: the samples start over, so playback
                        // loops without a gap.
                        extractor.seekTo(0L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        size = extractor.readSampleData(buffer, 0);
                    }
                    codec.queueInputBuffer(input, 0, size, extractor.getSampleTime(), 0);
                    extractor.advance();
                }
                int output = codec.dequeueOutputBuffer(info, BUFFER_TIMEOUT);
                if (output >= 0) {
                    this.timing.timestamp = info.presentationTimeUs;
                    this.render();
                    codec.releaseOutputBuffer(output, this.state.render);
                }
            }
        } catch (Exception ignored) {
            // Any failure ends decoding quietly.
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
            if (surface != null) {
                surface.release();
            }
        }
    }

    /**
     * Called from render when the player was stopped or the stream has ended; the decode loop
     * leaves after the current frame.
     */
    @Override
    protected void onRender() {
        this.leave = true;
    }

    /**
     * Ends the decode thread and waits for it, then frees the SurfaceTexture and the asset.
     */
    void release() throws IOException {
        // leave is set as well, so a loop that gets no more output frames also ends.
        this.leave = true;
        this.stop();
        try {
            this.thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.surfaceTexture.release();
        // The descriptor is null when opening the asset failed.
        if (this.fileDescriptor != null) {
            this.fileDescriptor.close();
        }
    }
}
