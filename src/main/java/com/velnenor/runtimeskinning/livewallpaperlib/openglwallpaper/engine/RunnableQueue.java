package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RunnableQueue {

    private List pending;

    private List ready;

    public RunnableQueue() {
        this.pending = new ArrayList<>();
        this.ready = new ArrayList<>();
    }

    public final void post(Runnable runnable) {
        synchronized (this) {
            this.pending.add(runnable);
        }
    }

    /**
     * The two lists are swapped under the lock, so posts made during the run land in the other
     * list and wait for the next call. A RuntimeException in one runnable is logged and does not
     * stop the others.
     */
    public final void runPending() {
        List list;
        synchronized (this) {
            list = this.pending;
            this.pending = this.ready;
            this.ready = list;
        }
        if (!list.isEmpty()) {
            for (Object obj : list) {
                try {
                    ((Runnable) obj).run();
                } catch (RuntimeException exception) {
                    Log.e("RunnableQueue", "A posted task failed", exception);
                }
            }
            // The drained list is cleared so it can be reused as the pending list on the next
            // swap.
            list.clear();
        }
    }
}
