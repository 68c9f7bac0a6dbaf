/*
 * A pair of layout resources: the background frames and the foreground frames (0 when there is no
 * foreground). Each is an xml resource or an array of xml resources.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.layouts;

public final class ResourceRef {

    /**
     * Background resource id.
     */
    public final int background;

    /**
     * Foreground resource id, or 0.
     */
    public final int foreground;

    public ResourceRef(final int background, final int foreground) {
        this.background = background;
        this.foreground = foreground;
    }
}
