/*
 * A video shown through a SurfaceTexture on its own external texture. The VideoDecoder decodes the
 * asset into that SurfaceTexture and takes its schedule from the stream. FrameListener flags each
 * new frame and asks for a render, and draw latches the frame. Created and drawn on the GL thread;
 * release hands the decoder's teardown to a background thread, since it joins the decode thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderProgram;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderVariable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.VideoStream;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoPlayer extends Renderable {
    private static final ExecutorService releaseExecutor = Executors.newSingleThreadExecutor();

    final AtomicBoolean frameAvailable = new AtomicBoolean();

    final VideoDecoder decoder;

    private final GlTexture texture;

    private final VideoStream stream;

    private final VideoDescriptor descriptor;

    private final SurfaceTexture surfaceTexture;

    private final float[] textureMatrix = new float[16];

    public VideoPlayer(GlTexture texture, RenderSurface surface, VideoStream stream, AssetId asset,
                       VideoDescriptor descriptor, Context context) {
        super(MediaType.video, texture.getId());
        this.texture = texture;
        this.stream = stream;
        this.descriptor = descriptor;
        texture.retain();
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.handle);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        this.surfaceTexture = new SurfaceTexture(this.handle);
        this.surfaceTexture.setOnFrameAvailableListener(new FrameListener(this, surface));
        this.decoder = new VideoDecoder(context, asset, descriptor, this.surfaceTexture);
        // The decoder joins the stream before it starts, so a schedule that is already running is
        // seen on the first frame.
        stream.addSink(this.decoder);
        this.decoder.start();
        this.decoder.waitForFirstFrame(250L);
    }

    @Override
    public final void draw(ShaderProgram shader) {
        if (this.frameAvailable.getAndSet(false)) {
            this.surfaceTexture.updateTexImage();
        }
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, this.handle);
        // The video program maps image coordinates through the SurfaceTexture's transform.
        this.surfaceTexture.getTransformMatrix(this.textureMatrix);
        shader.setMatrixUniform(ShaderVariable.TEXTURE_MATRIX, this.textureMatrix);
    }

    @Override
    public final void fillVertices(float[] vertices) {
        // The whole frame, untrimmed, at the descriptor's display size.
        vertices[0] = 0.0F;
        vertices[1] = 0.0F;
        vertices[2] = 1.0F;
        vertices[3] = 1.0F;
        vertices[4] = 0.0F;
        vertices[5] = 0.0F;
        vertices[6] = 1.0F;
        vertices[7] = 1.0F;
        vertices[8] = this.descriptor.width;
        vertices[9] = this.descriptor.height;
    }

    @Override
    public final void release() {
        this.stream.removeSink(this.decoder);
        this.texture.release();
        releaseExecutor.execute(new ReleaseTask(this));
    }
}
