/*
 * A GL texture name shared by the renderables made from one upload, such as every region of one
 * atlas. The renderables retain it and release it one by one; the last release deletes the
 * texture. All calls run on the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import android.opengl.GLES30;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.LoadBudget;

public final class GlTexture {
    private final int id;
    private int references;

    public GlTexture(LoadBudget budget) {
        // The load is charged before any GL work.
        budget.charge();
        int[] ids = new int[1];
        GLES30.glGenTextures(1, ids, 0);
        this.id = ids[0];
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Ends the upload: unbinds the texture, and deletes it if no renderable retained it.
     */
    public final void finishUpload() {
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        if (this.references == 0) {
            this.delete();
        }
    }

    final void retain() {
        ++this.references;
    }

    final void release() {
        if (--this.references == 0) {
            this.delete();
        }
    }

    private void delete() {
        GLES30.glDeleteTextures(1, new int[]{this.id}, 0);
    }
}
