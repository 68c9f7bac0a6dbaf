/*
 * Base for drawable media, holding a media type and an integer handle and leaving drawing, vertex
 * filling and release to subclasses. matches counts two renderables as equal when both handle and
 * type agree, whatever their classes.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.ShaderProgram;

import java.util.Arrays;

public abstract class Renderable {

    protected final int handle;

    private final MediaType type;

    public Renderable(MediaType mediaType, int handle) {
        this.type = mediaType;
        this.handle = handle;
    }

    public abstract void draw(ShaderProgram shader);

    public abstract void fillVertices(float[] vertices);

    public abstract void release();

    public boolean matches(Renderable renderable) {
        return this.handle == renderable.handle && this.type == renderable.type;
    }

    public final MediaType getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // fillVertices writes into a 10-float scratch array here, so it must write no more than 10
        // values.
        float[] vertices = new float[10];
        fillVertices(vertices);
        return "Renderable<" + this.type + ">, handle=" + this.handle + ", merged=" + Arrays.toString(vertices);
    }
}
