/*
 * Target of an animation track, stored as its ordinal in the skin stream: a node's position,
 * rotation, alpha or scale, or SRC for a color source.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public enum TrackTarget {
    X,
    Y,
    ROTATION,
    ALPHA,
    SCALE,
    SRC
}
