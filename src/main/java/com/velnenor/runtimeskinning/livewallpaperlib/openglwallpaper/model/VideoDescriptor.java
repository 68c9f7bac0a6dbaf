/*
 * Immutable description of one video, holding its display size, repeat count and trigger list,
 * compared as a value so it can act as a map key.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import java.util.List;
import java.util.Objects;

public final class VideoDescriptor implements Material {

    /**
     * VideoRenderable compares repeat with its loop count to decide when looping stops.
     */
    public final int repeat;

    public final List triggers;

    public final int width;

    public final int height;

    public VideoDescriptor(int width, int height, int repeat, List triggers) {
        this.width = width;
        this.height = height;
        this.repeat = repeat;
        this.triggers = triggers;
    }

    @Override
    public final MediaType getType() {
        return MediaType.video;
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;
        // All four fields take part; equals calls triggers.equals, so the receiver's triggers must
        // not be null, while Objects.hash accepts null.
        if (object instanceof VideoDescriptor) {
            VideoDescriptor videoDescriptor = (VideoDescriptor) object;
            if (this.repeat == videoDescriptor.repeat
                    && this.width == videoDescriptor.width
                    && this.height == videoDescriptor.height
                    && this.triggers.equals(videoDescriptor.triggers)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(width, height, repeat, triggers);
    }

    @Override
    public final String toString() {
        return "VideoDescriptor{displaySize=" + this.width + "x" + this.height + ", repeat=" + this.repeat + ", triggers=" + this.triggers + '}';
    }
}
