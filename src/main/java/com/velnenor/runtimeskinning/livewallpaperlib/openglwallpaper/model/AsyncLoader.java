/*
 * Runs one MediaAsset at a time on a single background thread and hands its result back by
 * polling. load starts a job and fails while one is pending. takeResult clears the job once it is
 * done. cancel marks the job cancelled so that a finished result is released instead of returned.
 * All methods share one lock.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.MediaAsset;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.media.LoadResult;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AsyncLoader {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private Future pending;

    public final synchronized void cancel() {
        this.cancelled.set(true);
        // A result that is already finished is taken here and released, because the flag is set
        // first.
        this.takeResult();
        if (this.pending != null) {
            // A job that is still running is cancelled and interrupted. Its future then reports
            // done, so the next takeResult catches the CancellationException, returns null and
            // clears pending.
            this.pending.cancel(true);
        }
    }

    public final synchronized void load(final MediaAsset request) {
        // Only one job at a time. Until takeResult has cleared the last job, even a cancelled one,
        // this throws.
        if (this.pending != null) {
            throw new IllegalStateException("Already loading something");
        } else {
            this.cancelled.set(false);
            this.pending = this.executor.submit(new LoadJob(this, request));
        }
    }

    public final synchronized LoadResult takeResult() {
        LoadResult result = null;
        if (this.pending != null && this.pending.isDone()) {
            try {
                // get runs only after isDone(), so the short timeout does not block. A failed or
                // cancelled job gives null, and pending is still cleared.
                result = (LoadResult) this.pending.get(1L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException | CancellationException ignored) {
            }

            this.pending = null;
            // A cancel that happens after the job finished still releases the result, so the
            // caller never receives it.
            if (result != null && this.cancelled.get()) {
                result.release();
                result = null;
            }
        }

        return result;
    }

    public final synchronized boolean isIdle() {
        return this.pending == null;
    }
}
