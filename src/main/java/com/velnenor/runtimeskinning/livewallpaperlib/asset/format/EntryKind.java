/*
 * Kind of a sound/URL entry of the skin stream, stored as its ordinal. SOUND plays the asset
 * through the playback cache; URL opens the entry's path as a Uri when triggered.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public enum EntryKind {
    SOUND,
    URL
}
