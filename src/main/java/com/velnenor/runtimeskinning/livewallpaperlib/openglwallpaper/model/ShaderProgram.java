package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.opengl.GLES30;

/**
 * Base for a GL program built from the subclass's vertex and fragment sources; must be constructed
 * on a thread with a current GLES 3.0 context, since the constructor issues GL calls.
 */
public abstract class ShaderProgram {

    private final ShaderPrecision precision;
    private final ShaderSlot[] uniformSlots;
    private final int programHandle;

    // This counter is for managing the cache throughout the frame,
    // to ensure we do as few uniform/attribute uploads as possible.
    /*package*/ int useCount = 0;

    public ShaderProgram() {

        // One cache slot per ShaderVariable, indexed by ordinal; slots are created lazily in
        // getSlot and hold both uniforms and attributes.
        uniformSlots = new ShaderSlot[ShaderVariable.values().length];

        // Find out what precision we are running on. If mediump offers 10 bits
        // of precision or less we use highp, otherwise mediump suffices.
        int[] range = new int[2];
        int[] out = new int[1];
        GLES30.glGetShaderPrecisionFormat(GLES30.GL_VERTEX_SHADER, GLES30.GL_MEDIUM_FLOAT, range, 0, out, 0);

        // out[0] receives the precision in bits reported for mediump float in the vertex stage; 10
        // bits or fewer selects HIGH.
        if (out[0] <= 10) {
            precision = ShaderPrecision.HIGH;
        } else {
            precision = ShaderPrecision.MEDIUM;
        }

        // Compile the shaders
        int vertexShaderHandle = compileShader(GLES30.GL_VERTEX_SHADER, getVertexSource());
        int fragmentShaderHandle = compileShader(GLES30.GL_FRAGMENT_SHADER, getFragmentSource());

        // Create the program and link the shaders
        programHandle = checkHandle(GLES30.glCreateProgram());

        GLES30.glAttachShader(programHandle, vertexShaderHandle);
        GLES30.glAttachShader(programHandle, fragmentShaderHandle);
        GLES30.glLinkProgram(programHandle);
        // Detaching after linking is allowed, because the linked program keeps its own copy of the
        // compiled code.
        GLES30.glDetachShader(programHandle, vertexShaderHandle);
        GLES30.glDetachShader(programHandle, fragmentShaderHandle);

        // Just flag these for delete, since we already have a linked program
        GLES30.glDeleteShader(vertexShaderHandle);
        GLES30.glDeleteShader(fragmentShaderHandle);
    }

    protected final ShaderPrecision getPrecision() {
        return precision;
    }

    /**
     * Compile a shader
     *
     * @param type       The type of shader we will be creating.
     * @param shaderCode The shader code as a String
     * @return Handle to the shader object
     */
    private int compileShader(int type, String shaderCode) {
        // Compile status is never queried here, so a failing compile only shows up at link or draw
        // time.
        int shaderHandle = checkHandle(GLES30.glCreateShader(type));
        GLES30.glShaderSource(shaderHandle, shaderCode);
        GLES30.glCompileShader(shaderHandle);
        return shaderHandle;
    }

    /**
     * @return the vertex shader source
     */
    protected abstract String getVertexSource();

    /**
     * @return the fragment shader source
     */
    protected abstract String getFragmentSource();

    public final void release() {
        GLES30.glDeleteProgram(programHandle);
    }

    public final void activate() {
        // Each activation bumps useCount, which marks attribute slot values from earlier
        // activations as stale in getSlot.
        ++useCount;
        GLES30.glUseProgram(programHandle);
    }

    public final void setMatrixUniform(ShaderVariable variable, float[] matrix) {
        ShaderSlot cache = getSlot(variable, true);
        // Uniform locations are looked up once per slot; a missing name returns -1 and checkHandle
        // throws.
        if(cache.location == null){
            cache.location = checkHandle(GLES30.glGetUniformLocation(programHandle, variable.glName));
        }
        float[] v = (float[]) cache.value;
        if(v != null){
            boolean same = true;
            // Compares only the first 16 floats, so the input must hold a full 4x4 matrix; an
            // identical matrix skips the upload.
            for(int i =0 ;i<16 && same;i++){
                same=v[i]==matrix[i];
            }
            if(same){
                return;
            }
            // Copies into the cached array rather than keeping the caller's array, so later
            // changes by the caller are still detected.
            System.arraycopy(matrix, 0, v, 0, 16);
        } else {
            cache.value = matrix.clone();
        }
        GLES30.glUniformMatrix4fv(cache.location, 1, false, matrix, 0);
    }

    public final void setVertexAttribute(ShaderVariable variable, int componentsPerVertex, int stride,
                                         int vertexBufferOffset, int bindStep) {

        ShaderSlot cache = getAttributeSlot(variable);
        GLES30.glEnableVertexAttribArray(cache.location);
        GLES30.glVertexAttribPointer(cache.location, componentsPerVertex, GLES30.GL_FLOAT, false, stride, vertexBufferOffset);
        // bindStep is the attribute divisor: 0 advances per vertex, 1 advances per instance.
        GLES30.glVertexAttribDivisor(cache.location, bindStep);
    }

    public final void setInstancedMatrixAttribute(ShaderVariable variable, int componentsPerVertex, int stride,
                                                  int vertexBufferOffset) {

        ShaderSlot cache = getAttributeSlot(variable);
        // A mat4 attribute takes four consecutive locations, one vec4 column each; column i starts
        // i*16 bytes past the given offset.
        for (int i = 0; i < 4; i++) {
            GLES30.glEnableVertexAttribArray(cache.location + i);
            GLES30.glVertexAttribPointer(cache.location + i, 4, GLES30.GL_FLOAT, false, stride,
                    vertexBufferOffset + i * (4 * 4));
            GLES30.glVertexAttribDivisor(cache.location + i, 1);
        }
    }

    private ShaderSlot getAttributeSlot(ShaderVariable variable) {
        ShaderSlot ret = getSlot(variable, false);
        if(ret.location == null){
            ret.location = checkHandle((GLES30.glGetAttribLocation(programHandle, variable.glName)));
        }
        return ret;
    }

    /**
     * Uniform slots keep their value across activations; attribute slots clear the value whenever
     * useCount has moved on.
     */
    private ShaderSlot getSlot(ShaderVariable variable, boolean uniform) {
        int ordinal = variable.ordinal();
        ShaderSlot ret = uniformSlots[ordinal];
        if(ret == null){
            ret = uniformSlots[ordinal] = new ShaderSlot();
        } else if (!uniform){
            if(ret.frame != useCount){
                ret.value=null;
                ret.frame = useCount;
            }
        }
        return ret;
    }

    private static int checkHandle(int location) {
        // GL returns -1 for unknown names, and 0 from the create calls on failure; only negative
        // values are rejected here.
        if (location < 0) {
            throw new AssertionError("Handle for GPU data invalid");
        }
        return location;
    }
}
