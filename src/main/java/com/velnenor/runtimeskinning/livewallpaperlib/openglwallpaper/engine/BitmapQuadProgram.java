/*
 * Draws QuadBatcher's instanced quads from a 2D texture. The vertex stage builds each quad from its
 * corner and the per-instance record; the texel is multiplied by the instance alpha (premultiplied
 * output).
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderProgram;

/**
 * Both stages are GLSL ES 3.00 and take their float precision from getPrecision, so the vertex and
 * fragment precision always match.
 */
final class BitmapQuadProgram extends ShaderProgram {

    /**
     * Each corner in the unit square is centred by subtracting 0.5, scaled by the trim's zw,
     * shifted by the trim's x and negated y, then scaled by a_size. For example, with corner
     * (1,1), trim (0,0,1,1) and size (100,50), local is (50,25).
     */
    @Override
    protected String getVertexSource() {
        // A mat4 attribute fills four locations, so a_transform takes 1 to 4 and a_texRect starts
        // at 5; the instance buffer layout must follow these locations.
        return "#version 300 es\n"
                + "precision " + getPrecision().glName + " float;\n"
                + "uniform mat4 u_viewProjection;\n"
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
                + "  v_texCoord = a_texRect.xy + vec2(a_position.x, 1.0 - a_position.y) * a_texRect.zw;\n"
                + "  v_alpha = a_alpha;\n"
                + "}\n";
    }

    @Override
    protected String getFragmentSource() {
        // All four channels are scaled, so a v_alpha of 0.5 halves colour and alpha alike.
        return "#version 300 es\n"
                + "precision " + getPrecision().glName + " float;\n"
                + "uniform sampler2D u_texture;\n"
                + "in vec2 v_texCoord;\n"
                + "in float v_alpha;\n"
                + "out vec4 fragColor;\n"
                + "void main() {\n"
                + "  fragColor = texture(u_texture, v_texCoord) * v_alpha;\n"
                + "}\n";
    }
}
