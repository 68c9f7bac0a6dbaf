/*
 * Identifies a sound or video playback by an asset name together with the object it came from, and
 * carries that object's item list and a sound flag for PlaybackCache to use when building an
 * entry.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.EntryKind;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.SoundEntry;

import java.util.List;
import java.util.Objects;

public final class PlaybackKey {
    final String name;
    public final List items;
    final boolean isSound;
    private final Object source;



    private PlaybackKey(Object source, String name, List items, boolean isSound) {
        this.source = source;
        this.name = name;
        this.items = items;
        this.isSound = isSound;
    }

    /**
     * Only name and source take part in equality and hashing; items and isSound are ignored, so
     * two keys differing only there match the same cache entry.
     */
    public int hashCode() {
        return Objects.hash(this.name, this.source.hashCode());
    }

    public boolean equals(Object o) {
        boolean result;
        if (o instanceof PlaybackKey) {
            PlaybackKey other = (PlaybackKey)o;
            result = this.name.equals(other.name) && this.source.equals(other.source);
        } else {
            result = false;
        }

        return result;
    }

    public static PlaybackKey forSound(SoundEntry entry) {
        if (entry.kind != EntryKind.SOUND) {
            throw new IllegalArgumentException("Not a sound action: " + entry);
        } else {
            // Sound keys take their name from the entry's asset path and their items from its
            // frames.
            return new PlaybackKey(entry, entry.assetPath, entry.frames, true);
        }
    }

    public static PlaybackKey forVideo(AssetId asset, VideoDescriptor video) {
        return new PlaybackKey(video, asset.name, video.triggers, false);
    }
}
