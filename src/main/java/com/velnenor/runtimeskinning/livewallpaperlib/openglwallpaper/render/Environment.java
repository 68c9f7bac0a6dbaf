package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.RenderState;

import java.util.HashMap;
import java.util.Map;

/**
 * The scene's input values, one float per TrackInput. Every change bumps a global stamp that is
 * recorded for the changed record, so a RenderState can tell whether any of its inputs moved.
 * Written on the GL thread and read from the GL and main threads.
 */
public final class Environment {
    private static final TrackInput[] RECORDS = TrackInput.values();

    private final float[] values = new float[RECORDS.length];
    private final int[] stamps = new int[RECORDS.length];
    private final boolean[] present = new boolean[RECORDS.length];
    private final Map states = new HashMap();
    private int count;
    private int stamp;

    public synchronized void set(TrackInput record, float value) {
        int index = record.index;
        // The first value of a record counts as an entry and as a change.
        if (!this.present[index]) {
            this.present[index] = true;
            this.count++;
        } else if (this.values[index] == value) {
            return;
        }

        this.values[index] = value;
        this.stamps[index] = ++this.stamp;
    }

    public synchronized float getValue(TrackInput record) {
        return this.values[record.index];
    }

    /**
     * Number of records that hold a value since the last reset.
     */
    public synchronized int getCount() {
        return this.count;
    }

    /**
     * Zeroes the values and the entry count; the stamp keeps growing, so the zeroing itself is a
     * change every RenderState sees.
     */
    public synchronized void reset() {
        ++this.stamp;
        for (int i = 0; i < this.values.length; i++) {
            this.values[i] = 0f;
            this.present[i] = false;
            this.stamps[i] = this.stamp;
        }
        this.count = 0;
    }

    /**
     * One live RenderState per mask, cached.
     */
    public synchronized RenderState getRenderState(int mask) {
        RenderState state = (RenderState) this.states.get(mask);
        if (state == null) {
            state = new RenderState(this, mask);
            this.states.put(mask, state);
        }
        return state;
    }

    /**
     * The newest change stamp among the records in the mask, 0 when none of them ever changed.
     */
    public synchronized int getStamp(int mask) {
        int newest = 0;
        for (TrackInput record : RECORDS) {
            if ((mask & record.mask) != 0 && this.stamps[record.index] > newest) {
                newest = this.stamps[record.index];
            }
        }
        return newest;
    }
}
