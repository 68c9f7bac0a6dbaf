/*
 * Runs a background task only while the abstract condition holds. Each update() calls poll(null),
 * which re-evaluates shouldRun(). A change from false to true creates a fresh WatchTask and
 * submits it to a single-thread executor. Polls from the current task return the running flag, and
 * polls from any replaced task return false.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ConditionWatcher {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean running = false;
    private WatchTask task;

    protected abstract boolean shouldRun();

    protected abstract void onTick(long time);

    // Starts a new task when the condition turns true; a task that is no longer current gets false.
    synchronized boolean poll(WatchTask source) {
        if (source == null || source == this.task) {
            boolean shouldRunning = this.shouldRun();
            if (this.running != shouldRunning) {
                this.running = shouldRunning;
                if (shouldRunning) {
                    // Replacing the field makes every earlier task's polls return false, so at
                    // most one task is ever told to keep going.
                    this.task = new WatchTask(this, (byte) 0);
                    this.executor.submit(this.task);
                }
            }

            return this.running;
        } else {
            return false;
        }
    }

    public final void update() {
        this.poll(null);
    }

}
