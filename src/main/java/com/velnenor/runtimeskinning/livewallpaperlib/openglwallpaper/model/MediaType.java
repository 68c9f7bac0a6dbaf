/*
 * Defines a fixed, enum-like set of media types, each given a sequential ordinal in creation order
 * and recorded in a static list. values() copies that list, and the ordinal doubles as the hash
 * code and an array index. Equality is by identity. cast returns a Material typed to the caller's
 * choice only when its type is this instance.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runtime enum values.
 * <p>
 * Use {@link MediaType#values()} to get a list of all MediaType values.
 * <p>
 */
public final class MediaType {
    public static final MediaType bitmap;
    public static final MediaType video;
    private static final AtomicInteger nextOrdinal;
    private static final List<MediaType> list;

    static {
        // The counter and list must be created before the instances, because the constructor uses
        // both. So bitmap gets ordinal 0 and video gets ordinal 1.
        nextOrdinal = new AtomicInteger();
        list = new ArrayList<>();
        bitmap = new MediaType("bitmap");
        video = new MediaType("video");

    }

    public final int ordinal;
    private final String label;

    @SuppressWarnings("SpellCheckingInspection")
    private MediaType(String l) {
        label = l;
        ordinal = nextOrdinal.getAndIncrement();
        list.add(this);
    }

    public static MediaType[] values() {
        //noinspection ToArrayCallWithZeroLengthArrayArgument
        return list.toArray(new MediaType[list.size()]);
    }

    /**
     * The type parameter is unchecked. A mismatched type throws IllegalArgumentException instead
     * of returning a wrong cast.
     */
    public final <Y extends Material> Y cast(Material material) {
        MediaType type = material.getType();
        if (type == this) {
            //noinspection unchecked
            return (Y) material;
        }
        throw new IllegalArgumentException(
                "Attempted illegal cast from " + type + " to " + this);
    }

    @Override
    public final String toString() {
        return label;
    }

    @Override
    public final int hashCode() {
        return ordinal;
    }

    @Override
    public final boolean equals(Object thing) {
        return thing == this;
    }
}
