/*
 * Keeps one playback entry per PlaybackKey and brings that set in line with the keys the caller
 * currently wants. update drops entries whose keys are gone and hands them to a ReleaseTask posted
 * to the main looper. It then creates entries for new keys: sound keys get a SoundPlayer inside a
 * SoundController, others a VideoSource inside a PlaybackController, each wrapped in a
 * PlaybackEntry that refers back to this cache. update, snapshot and setPaused lock on this
 * instance, and shutdown ends the executor before emptying the cache through update.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PlaybackCache {
    protected final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Raw map from PlaybackKey to PlaybackEntry; lookups rely on PlaybackKey equality, which
     * compares name and source object.
     */
    private final Map entries = new HashMap();
    private final Context context;
    private final Handler handler;

    public PlaybackCache(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public final synchronized void update(Set keys) {
        // Stale keys are gathered first and removed in a second pass, because removing through the
        // map while iterating its key set would throw ConcurrentModificationException.
        Set stale = new HashSet();
        Iterator keyIterator = this.entries.keySet().iterator();

        while(keyIterator.hasNext()) {
            PlaybackKey key = (PlaybackKey)keyIterator.next();
            if (!keys.contains(key)) {
                stale.add(key);
            }
        }

        PlaybackEntry entry;
        Iterator iterator;
        if (!stale.isEmpty()) {
            List removed = new ArrayList(stale.size());
            iterator = stale.iterator();

            while(iterator.hasNext()) {
                PlaybackKey key = (PlaybackKey)iterator.next();
                entry = (PlaybackEntry)this.entries.remove(key);
                removed.add(entry);
            }

            // Stale entries are released on the main thread
            // Removal happens under the lock here; the release itself runs later on the main
            // looper.
            Message message = Message.obtain(this.handler, new ReleaseTask(this, removed));
            this.handler.sendMessage(message);
        }

        iterator = keys.iterator();

        // Example: with entries for A and B and keys {B, C}, A was removed above, B keeps its
        // existing entry untouched, and only C gets a new entry.
        while(iterator.hasNext()) {
            PlaybackKey key = (PlaybackKey)iterator.next();
            if (!this.entries.containsKey(key)) {
                PlaybackController controller;
                if (key.isSound) {
                    SoundPlayer player = new SoundPlayer(this.context, key.name);
                    controller = new SoundController(this, player);
                } else {
                    VideoSource source = new VideoSource();
                    controller = new PlaybackController(this, source);
                }

                entry = new PlaybackEntry(this, controller);
                this.entries.put(key, entry);
            }
        }

    }

    public final synchronized List snapshot() {
        // The list holds the map's own Map.Entry objects, key to PlaybackEntry, in HashMap
        // iteration order.
        ArrayList result = new ArrayList(this.entries.size());
        Iterator iterator = this.entries.entrySet().iterator();

        while(iterator.hasNext()) {
            java.util.Map.Entry mapEntry = (java.util.Map.Entry)iterator.next();
            result.add(mapEntry);
        }

        return result;
    }

    public final Playback get(PlaybackKey key) {
        return (Playback)this.entries.get(key);
    }

    public final void shutdown() {
        this.executor.shutdown();
        // An empty key set marks every entry stale, so all entries are removed and released on the
        // main looper.
        this.update(Collections.emptySet());
    }

    public final synchronized void setPaused(boolean paused) {
        Iterator iterator = this.entries.values().iterator();

        while(iterator.hasNext()) {
            PlaybackEntry entry = (PlaybackEntry)iterator.next();
            entry.setPaused(paused);
        }

    }
}
