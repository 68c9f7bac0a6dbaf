/*
 * Draws QuadBatcher's instanced quads from an external (video) texture. Same quad as
 * BitmapQuadProgram; the image-space texture coordinate (y down) goes through the SurfaceTexture
 * matrix that the video renderable sets as u_textureMatrix.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderProgram;

/**
 * A mat4 attribute takes four locations, so a_transform at location 1 fills locations 1 to 4, and
 * a_texRect therefore starts at 5.
 */
final class VideoQuadProgram extends ShaderProgram {

    @Override
    protected String getVertexSource() {
        // The unit corners are centred, scaled by trim.zw and shifted by trim.xy, with y negated
        // because image y runs down. t is the image-space coordinate, and 1 - t.y turns it back to
        // GL texture space before the matrix is applied. For example, corner (0,0) with texRect
        // (0,0,1,1) gives t = (0,1), which sends (0,0) to u_textureMatrix.
        return "#version 300 es\n"
                + "precision " + getPrecision().glName + " float;\n"
                + "uniform mat4 u_viewProjection;\n"
                + "uniform mat4 u_textureMatrix;\n"
                + "layout(location=0) in vec2 a_position;\n"
                + "layout(location=1) in mat4 a_transform;\n"
                + "layout(location=5) in vec4 a_texRect;\n"
                + "layout(location=6) in vec4 a_trim;\n"
                + "layout(location=7) in vec2 a_size;\n"
                + "layout(location=8) in float a_alpha;\n"
                + "out vec2 v_texCoord;\n"
                + "out float v_alpha;\n"
                + "void main() {\n"
                + "  vec2 local = ((a_position - 0.5) * a_trim.zw + vec2(a_trim.x, -a_trim.y)) * a_size;\n"
                + "  gl_Position = u_viewProjection * a_transform * vec4(local, 0.0, 1.0);\n"
                + "  vec2 t = a_texRect.xy + vec2(a_position.x, 1.0 - a_position.y) * a_texRect.zw;\n"
                + "  v_texCoord = (u_textureMatrix * vec4(t.x, 1.0 - t.y, 0.0, 1.0)).xy;\n"
                + "  v_alpha = a_alpha;\n"
                + "}\n";
    }

    @Override
    protected String getFragmentSource() {
        // The whole colour is multiplied by alpha, which matches the premultiplied ONE,
        // ONE_MINUS_SRC_ALPHA blending that QuadBatcher.begin enables. The extension line is
        // required for samplerExternalOES to compile.
        return "#version 300 es\n"
                + "#extension GL_OES_EGL_image_external_essl3 : require\n"
                + "precision " + getPrecision().glName + " float;\n"
                + "uniform samplerExternalOES u_texture;\n"
                + "in vec2 v_texCoord;\n"
                + "in float v_alpha;\n"
                + "out vec4 fragColor;\n"
                + "void main() {\n"
                + "  fragColor = texture(u_texture, v_texCoord) * v_alpha;\n"
                + "}\n";
    }
}
