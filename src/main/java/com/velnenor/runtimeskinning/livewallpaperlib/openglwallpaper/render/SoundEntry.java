/*
 * A sound or URL entry of a skin: its kind, the asset path (or URL) and the triggers that fire it.
 * Equality covers all three, as the entry keys sound playback.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.EntryKind;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SoundEntry {
    public final EntryKind kind;
    public final String assetPath;
    /**
     * SourceFrame triggers; starts empty and is filled by the loader.
     */
    public final List frames = new ArrayList();

    public SoundEntry(EntryKind kind, String assetPath) {
        this.kind = kind;
        this.assetPath = assetPath;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = false;
        if (o instanceof SoundEntry) {
            SoundEntry other = (SoundEntry) o;
            if (this.kind == other.kind && Objects.equals(this.assetPath, other.assetPath) && this.frames.equals(other.frames)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.kind, this.assetPath, this.frames);
    }

    @Override
    public final String toString() {
        return "SoundEntry{kind=" + this.kind + ", assetPath='" + this.assetPath + "', frames=" + this.frames + '}';
    }
}
