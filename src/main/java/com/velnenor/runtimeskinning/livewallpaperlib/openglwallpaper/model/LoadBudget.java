/*
 * Counts the texture loads that are queued but not yet turned into textures. addLoads adds the
 * number of GlTextures a queued job will create, and each GlTexture charges one before its GL work.
 * refresh settles the two counts, and reset drops both. All methods share one lock.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

public final class LoadBudget {
    private int pending;
    private int charged;

    public final synchronized void addLoads(int count) {
        this.pending += count;
    }

    public final synchronized void charge() {
        ++this.charged;
    }

    public final synchronized void refresh() {
        // A job may create more textures than were announced, so pending never drops below 0.
        this.pending = Math.max(0, this.pending - this.charged);
        this.charged = 0;
    }

    public final synchronized void reset() {
        this.pending = 0;
        this.charged = 0;
    }
}
