/*
 * Writes skin streams in the big-endian layout SkinLoader reads: sheet size, entries, meshes,
 * patches, then the node tree. Each method writes its fields in stream order, and a count it takes
 * must be followed by that many records. Plain Java, so tests can reuse it and main() can
 * regenerate the sample skins in src/main/assets/skins without the library compiled.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class SkinWriter {
    // Ordinals of the stream enums: EntryKind, TrackTarget, TrackInput, CoordinateMode, DeviceState.
    public static final int SOUND = 0, URL = 1;
    public static final int X = 0, Y = 1, ROTATION = 2, ALPHA = 3, SCALE = 4, SRC = 5;
    public static final int ANIMATION = 0, CLOCK_REPEAT = 1, TIME_OF_DAY = 2, BATTERY_LEVEL = 3,
            TILT_X = 4, TILT_Y = 5, TOUCH_LOCATION_X = 6, TOUCH_LOCATION_Y = 7, WALLPAPER_OFFSET = 8;
    public static final int ABSOLUTE = 0, RELATIVE = 1;
    public static final int ON_CREATE = 0, ON_RESUME_UNLOCKED = 1, ON_DEVICE_LOCKED = 2,
            ON_DEVICE_UNLOCKED = 3, ON_SCREEN_TOUCH_DOWN = 4, ON_SCREEN_TOUCH_UP = 5,
            ON_SPRITE_TOUCH_DOWN = 6, ON_SPRITE_TOUCH_UP = 7, ON_LAYOUT_TRANSITION_OUT = 8;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(this.bytes);

    /** Writes each value as INT (counts, keys, pool ids, enum ordinals). */
    public SkinWriter ints(int... values) {
        try {
            for (int value : values) {
                this.out.writeInt(value);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Writes a DIMEN: the float, then the dp flag. */
    public SkinWriter dimen(float value, boolean dp) {
        try {
            this.out.writeFloat(value);
            this.out.writeBoolean(dp);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** Sheet size in px (0 = viewport size); the image count and its entries come next. */
    public SkinWriter sheet(float width, float height) {
        return dimen(width, false).dimen(height, false);
    }

    /** One SOUND or URL entry; its triggers come next. */
    public SkinWriter entry(int kind, int pool, int triggers) {
        return ints(kind, pool, triggers);
    }

    /** One trigger; no ids means device-wide (id 0). start = enter list, else exit list. */
    public SkinWriter trigger(int state, boolean start, int... ids) {
        ints(state);
        try {
            this.out.writeBoolean(start);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ints(ids.length).ints(ids);
    }

    /** A mesh drawn at the given size from a region of an image (negative size = rest of image). */
    public SkinWriter mesh(int key, int pool, int displayWidth, int displayHeight,
                           int x, int y, int width, int height) {
        return ints(key, pool, displayWidth, displayHeight, x, y, width, height, 0, 0, 0, 0);
    }

    /** A mesh of the whole image at the given size (0 = image size). */
    public SkinWriter mesh(int key, int pool, int displayWidth, int displayHeight) {
        return mesh(key, pool, displayWidth, displayHeight, 0, 0, -1, -1);
    }

    /** A video patch; its start/stop triggers come next. */
    public SkinWriter patch(int key, int pool, int width, int height, int repeat, int triggers) {
        return ints(key, pool, width, height, repeat, triggers);
    }

    /**
     * A node up to its track count: each key is one source (used as full and thumbnail image);
     * x, y are the position in sheet px. The tracks come next, then {@link #children}.
     */
    public SkinWriter node(int id, float x, float y, float alpha, float rotation, float scale,
                           int tracks, int... keys) {
        ints(keys.length);
        for (int key : keys) {
            ints(key, key);
        }
        ints(id).dimen(x, false).dimen(y, false);
        try {
            this.out.writeFloat(alpha);
            this.out.writeFloat(rotation);
            this.out.writeFloat(scale);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return ints(tracks);
    }

    /** A linear track up to its trigger count; the triggers come next, then {@link #points}. */
    public SkinWriter track(int factor, int input, int wrap, int duration, int repeatCount,
                            int triggers) {
        return ints(factor, input, wrap, 0, duration, repeatCount, triggers);
    }

    /** Track points as (time, value) pairs; dp applies to X/Y values. SRC values: {@link #src}. */
    public SkinWriter points(boolean dp, float... timeValues) {
        ints(timeValues.length / 2);
        for (int i = 0; i < timeValues.length; i += 2) {
            try {
                this.out.writeFloat(timeValues[i]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            dimen(timeValues[i + 1], dp);
        }
        return this;
    }

    /** An SRC point value: the source index carried in the float's bits. */
    public static float src(int index) {
        return Float.intBitsToFloat(index);
    }

    public SkinWriter children(int count) {
        return ints(count);
    }

    public byte[] toByteArray() {
        return this.bytes.toByteArray();
    }

    /** Pool ids match the Mapping ids of res/xml/frame_background.xml. */
    static byte[] background() {
        SkinWriter w = new SkinWriter().sheet(1080, 1920).ints(2)
                // pool 3 = skins/tap.ogg: plays while the button (id 7) is pressed
                .entry(SOUND, 3, 1).trigger(ON_SPRITE_TOUCH_DOWN, true, 7)
                // pool 4 = https://example.com/: opened when the sprite (id 8) is released
                .entry(URL, 4, 1).trigger(ON_SPRITE_TOUCH_UP, true, 8)
                // meshes: backdrop, dot, button, and three regions of the 64x64 xhdpi atlas
                .ints(6).mesh(1, 0, 1080, 1920).mesh(2, 1, 160, 160).mesh(6, 1, 240, 240)
                .mesh(3, 2, 240, 240, 0, 0, 32, 32).mesh(4, 2, 240, 240, 32, 0, 32, 32)
                .mesh(5, 2, 480, 240, 0, 32, -1, -1)
                // pool 5 = skins/clip.mp4, looping; plays from create and unlock, stops on lock
                .ints(1).patch(10, 5, 64, 64, -1, 3).trigger(ON_CREATE, true)
                .trigger(ON_DEVICE_UNLOCKED, true).trigger(ON_DEVICE_LOCKED, false)
                .ints(1)
                // backdrop: pans with the home offset, fades out on the layout transition
                .node(0, 0, 0, 1, 0, 1, 2, 1)
                .track(X, WALLPAPER_OFFSET, RELATIVE, 0, 0, 0).points(false, 0, 0, 1, 1)
                .track(ALPHA, ANIMATION, ABSOLUTE, 400, 0, 1)
                .trigger(ON_LAYOUT_TRANSITION_OUT, true).points(false, 0, 1, 1, 0)
                .children(8);
        // clock: turns twice a day
        w.node(0, 0, 480, 1, 0, 1, 1, 2)
                .track(ROTATION, TIME_OF_DAY, ABSOLUTE, 0, 0, 0).points(false, 0, 0, 1, 720)
                .children(0);
        // battery: fades in with the charge
        w.node(0, 0, -480, 1, 0, 1, 1, 5)
                .track(ALPHA, BATTERY_LEVEL, ABSOLUTE, 0, 0, 0).points(false, 0, 0, 1, 1)
                .children(0);
        // pulse: runs from create/resume/screen touch, stops on lock; spins on the clock
        w.node(0, -270, 0, 1, 0, 1, 2, 2)
                .track(SCALE, ANIMATION, ABSOLUTE, 1000, -1, 4).trigger(ON_CREATE, true)
                .trigger(ON_RESUME_UNLOCKED, true).trigger(ON_SCREEN_TOUCH_DOWN, true)
                .trigger(ON_DEVICE_LOCKED, false).points(false, 0, 1, 0.5f, 1.5f, 1, 1)
                .track(ROTATION, CLOCK_REPEAT, ABSOLUTE, 4000, -1, 0).points(false, 0, 0, 1, 360)
                .children(0);
        // tilt: follows the device tilt by 40dp each way
        w.node(0, 270, 0, 1, 0, 1, 2, 2)
                .track(X, TILT_X, ABSOLUTE, 0, 0, 0).points(true, 0, -40, 1, 40)
                .track(Y, TILT_Y, ABSOLUTE, 0, 0, 0).points(true, 0, -40, 1, 40)
                .children(0);
        // touch: follows the finger across the sheet
        w.node(0, 0, 0, 1, 0, 1, 2, 2)
                .track(X, TOUCH_LOCATION_X, ABSOLUTE, 0, 0, 0).points(false, 0, -540, 1, 540)
                .track(Y, TOUCH_LOCATION_Y, ABSOLUTE, 0, 0, 0).points(false, 0, 960, 1, -960)
                .children(0);
        // sprite (id 8): two atlas regions, cross-fades to the second while pressed; placed clear
        // of the foreground's pickable node (id 3), which would take its touches
        w.node(8, 0, -720, 1, 0, 1, 1, 3, 4)
                .track(SRC, ANIMATION, ABSOLUTE, 600, 0, 2).trigger(ON_SPRITE_TOUCH_DOWN, true, 8)
                .trigger(ON_SPRITE_TOUCH_UP, false, 8).points(false, 0, src(0), 1, src(1))
                .children(0);
        // button (id 7): pickable, plays the tap sound
        w.node(7, 0, 240, 1, 0, 1, 0, 6).children(0);
        // video
        w.node(0, 0, 720, 1, 0, 1, 0, 10).children(0);
        return w.toByteArray();
    }

    static byte[] foreground() {
        // A glow on the clock; its pickable child (id 3) spins once when touched.
        return new SkinWriter().sheet(1080, 1920).ints(0).ints(1).mesh(1, 0, 320, 320).ints(0)
                .ints(1).node(0, 0, 0, 1, 0, 1, 1, 1)
                .track(ALPHA, CLOCK_REPEAT, ABSOLUTE, 2000, -1, 0)
                .points(false, 0, 0.2f, 0.5f, 1, 1, 0.2f)
                .children(1).node(3, 0, -320, 1, 0, 1, 1, 1)
                .track(ROTATION, ANIMATION, ABSOLUTE, 1000, 0, 1)
                .trigger(ON_SPRITE_TOUCH_DOWN, true, 3).points(false, 0, 0, 1, 360)
                .children(0).toByteArray();
    }

    static byte[] music() {
        // The "music" state background: one image beating from create on.
        return new SkinWriter().sheet(1080, 1920).ints(0).ints(1).mesh(1, 0, 1080, 1920).ints(0)
                .ints(1).node(0, 0, 0, 1, 0, 1, 1, 1)
                .track(SCALE, ANIMATION, ABSOLUTE, 800, -1, 1).trigger(ON_CREATE, true)
                .points(false, 0, 1, 0.5f, 1.1f, 1, 1)
                .children(0).toByteArray();
    }

    static byte[] config() {
        // Settings screen: releasing the button (id 1) opens theme-cfg://apply-theme (pool 2). The
        // button sits in the upper half, clear of the foreground's pickable node (id 3).
        return new SkinWriter().sheet(1080, 1920)
                .ints(1).entry(URL, 2, 1).trigger(ON_SPRITE_TOUCH_UP, true, 1)
                .ints(2).mesh(1, 0, 1080, 1920).mesh(2, 1, 480, 120).ints(0)
                .ints(1).node(0, 0, 0, 1, 0, 1, 0, 1)
                .children(1).node(1, 0, 600, 1, 0, 1, 1, 2)
                .track(SCALE, ANIMATION, ABSOLUTE, 200, 0, 2).trigger(ON_SPRITE_TOUCH_DOWN, true, 1)
                .trigger(ON_SPRITE_TOUCH_UP, false, 1).points(false, 0, 1, 1, 0.9f)
                .children(0).toByteArray();
    }

    /** Regenerates the sample skins: java SkinWriter.java [assets/skins directory]. */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "src/main/assets/skins");
        Files.write(new File(dir, "background.bin").toPath(), background());
        Files.write(new File(dir, "foreground.bin").toPath(), foreground());
        Files.write(new File(dir, "music.bin").toPath(), music());
        Files.write(new File(dir, "config.bin").toPath(), config());
    }
}
