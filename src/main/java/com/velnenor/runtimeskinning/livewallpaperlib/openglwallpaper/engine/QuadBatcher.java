/*
 * Draws the scene graph as instanced quads. Nodes push their matrices and alphas while they are
 * drawn; every textured node appends one 27-float record (scaled matrix, 10 texture values, alpha),
 * and consecutive records whose Renderables match are drawn with one instanced call. Built on the
 * UI thread without GL calls; programs and buffers are created on the GL thread while drawing.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.graphics.RectF;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderProgram;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderVariable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureRef;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable.Renderable;
import com.velnenor.runtimeskinning.livewallpaperlib.util.FloatStack;
import com.velnenor.runtimeskinning.livewallpaperlib.util.ObjectStack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class QuadBatcher {

    // 16 matrix floats, 10 texture values and the alpha: 108 bytes, the stride ShaderProgram uses.
    private static final int RECORD_FLOATS = 27;
    private static final int RECORD_BYTES = RECORD_FLOATS * 4;
    // Triangle strip corners of the unit quad.
    private static final float[] CORNERS = {0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};

    private final ObjectStack matrices = new ObjectStack();
    private final FloatStack alphas = new FloatStack();
    private final float[] identity = new float[16];
    private final float[] viewProjection = new float[16];
    private float scale = 1.0F;

    // Records of the current batch, count of them, and the Renderable they all match.
    float[] records = new float[0];
    int count = 0;
    private Renderable batchRenderable = null;
    private FloatBuffer instanceData = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder()).asFloatBuffer();

    // Indexed by MediaType ordinal; null until begin runs on a live context.
    private ShaderProgram[] programs = null;
    private int cornerBuffer;
    private int instanceBuffer;

    public QuadBatcher() {
        Matrix.setIdentityM(this.identity, 0);
        Matrix.setIdentityM(this.viewProjection, 0);
    }

    /**
     * Forgets the GL objects so begin builds them again on the new context. The old handles are
     * not deleted, because they may belong to a context that is gone.
     */
    public final void reset() {
        this.programs = null;
        this.matrices.reset();
        this.alphas.reset();
        this.count = 0;
        this.batchRenderable = null;
    }

    public final void setViewport(int x, int y, int width, int height) {
        GLES30.glViewport(x, y, width, height);
    }

    /**
     * viewProjection = ortho(rect) x lookAt(eye, centre, up). The rect's bottom and top are passed
     * in this order so that, with up (0,-1,0), world +y ends at the top of the screen.
     */
    public final void setProjection(RectF rect, float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ, float near, float far) {
        float[] projection = new float[16];
        float[] view = new float[16];
        Matrix.orthoM(projection, 0, rect.left, rect.right, rect.bottom, rect.top, near, far);
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        Matrix.multiplyMM(this.viewProjection, 0, projection, 0, view, 0);
    }

    /**
     * Sizes the instance storage for at most quadCapacity quads per frame.
     */
    public final void setCapacity(int quadCapacity) {
        this.records = new float[quadCapacity * RECORD_FLOATS];
        this.instanceData = ByteBuffer.allocateDirect(quadCapacity * RECORD_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.count = 0;
        this.batchRenderable = null;
    }

    public final void begin() {
        if (this.programs == null) {
            this.programs = new ShaderProgram[MediaType.values().length];
            int[] buffers = new int[2];
            GLES30.glGenBuffers(2, buffers, 0);
            this.cornerBuffer = buffers[0];
            this.instanceBuffer = buffers[1];
            FloatBuffer corners = ByteBuffer.allocateDirect(CORNERS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            corners.put(CORNERS).position(0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.cornerBuffer);
            GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, CORNERS.length * 4, corners, GLES30.GL_STATIC_DRAW);
        }
        // Pixels are premultiplied and the shaders multiply by alpha. Draw order is the z-order,
        // and the lookAt flips the winding, so neither depth test nor culling is used.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        GLES30.glDisable(GLES30.GL_CULL_FACE);
        this.matrices.reset();
        this.matrices.push(this.identity);
        this.alphas.reset();
        this.alphas.push(1.0F);
        this.scale = 1.0F;
        this.count = 0;
        this.batchRenderable = null;
    }

    /**
     * Scale for the quads that follow. It is applied to each record, never pushed, so the matrices
     * that nodes cache stay free of it.
     */
    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * With out, pushes top x matrix into out and returns out, which the caller may cache. Without
     * out, matrix is an already combined matrix and is pushed as it is.
     */
    public final float[] pushMatrix(float[] matrix, float[] out) {
        if (out == null) {
            this.matrices.push(matrix);
            return matrix;
        }
        Matrix.multiplyMM(out, 0, (float[]) this.matrices.peek(), 0, matrix, 0);
        this.matrices.push(out);
        return out;
    }

    public final void popMatrix() {
        this.matrices.discard();
    }

    public final void pushAlpha(float alpha) {
        this.alphas.push(this.alphas.peek() * alpha);
    }

    public final void popAlpha() {
        this.alphas.discard();
    }

    /**
     * Appends one quad for ref at the current matrix and alpha. The batch is drawn first when the
     * Renderable differs or the storage is full.
     */
    public final void applyTexture(TextureRef ref) {
        Renderable renderable = ref.getRenderable();
        if (this.count > 0 && (this.count * RECORD_FLOATS == this.records.length || !this.batchRenderable.matches(renderable))) {
            this.flush();
        }
        float[] top = (float[]) this.matrices.peek();
        int base = this.count * RECORD_FLOATS;
        // S x top: rows 0 and 1 (column-major indices 4j and 4j+1) are multiplied by the scale.
        for (int i = 0; i < 16; i++) {
            this.records[base + i] = (i & 3) < 2 ? top[i] * this.scale : top[i];
        }
        System.arraycopy(ref.getValues(), 0, this.records, base + 16, 10);
        this.records[base + 26] = this.alphas.peek();
        this.count++;
        this.batchRenderable = renderable;
    }

    public final void end() {
        if (this.count > 0) {
            this.flush();
        }
    }

    private void flush() {
        Renderable renderable = this.batchRenderable;
        ShaderProgram program = this.getProgram(renderable.getType());
        program.activate();
        program.setMatrixUniform(ShaderVariable.VIEW_PROJECTION, this.viewProjection);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.cornerBuffer);
        program.setVertexAttribute(ShaderVariable.POSITION, 2, 8, 0, 0);
        // The matrix attribute always starts at buffer offset 0, so each batch is uploaded anew.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, this.instanceBuffer);
        this.instanceData.clear();
        this.instanceData.put(this.records, 0, this.count * RECORD_FLOATS).position(0);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, this.count * RECORD_BYTES, this.instanceData, GLES30.GL_STREAM_DRAW);
        program.setInstancedMatrixAttribute(ShaderVariable.TRANSFORM, 16, RECORD_BYTES, 0);
        program.setVertexAttribute(ShaderVariable.TEX_RECT, 4, RECORD_BYTES, 64, 1);
        program.setVertexAttribute(ShaderVariable.TRIM, 4, RECORD_BYTES, 80, 1);
        program.setVertexAttribute(ShaderVariable.SIZE, 2, RECORD_BYTES, 96, 1);
        program.setVertexAttribute(ShaderVariable.ALPHA, 1, RECORD_BYTES, 104, 1);
        // The renderable binds its texture to unit 0; the draw call is made here.
        renderable.draw(program);
        GLES30.glDrawArraysInstanced(GLES30.GL_TRIANGLE_STRIP, 0, 4, this.count);
        this.count = 0;
    }

    /**
     * The video program is built only when the first video quad is drawn.
     */
    private ShaderProgram getProgram(MediaType type) {
        ShaderProgram program = this.programs[type.ordinal];
        if (program == null) {
            program = type == MediaType.video ? new VideoQuadProgram() : new BitmapQuadProgram();
            this.programs[type.ordinal] = program;
        }
        return program;
    }
}
