/*
 * Runnable that calls release on each PlaybackEntry of the list it was given, in list order;
 * PlaybackCache posts it to the main looper.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import java.util.Iterator;
import java.util.List;

final class ReleaseTask implements Runnable {
    private List entries;

    ReleaseTask(PlaybackCache cache, List entries) {
        this.entries = entries;
    }

    public final void run() {
        PlaybackEntry entry;
        for(Iterator iterator = this.entries.iterator(); iterator.hasNext(); entry.release()) {
            entry = (PlaybackEntry)iterator.next();
        }

    }
}
