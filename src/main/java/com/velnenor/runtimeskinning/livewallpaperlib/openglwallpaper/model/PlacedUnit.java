/*
 * One unit being packed by TextureAtlasBuilder: where its pixels are read in the source image,
 * where they go in the atlas, and the descriptors that share those pixels.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

final class PlacedUnit {
    Rect sourceRect;
    Rect destRect;
    final List descriptors = new ArrayList();

    PlacedUnit(TextureDescriptor descriptor) {
        this.descriptors.add(descriptor);
    }
}
