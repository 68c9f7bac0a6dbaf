/*
 * Checks video playback in the wallpaper. The first test boots the host and finds the loaded
 * texture whose renderable is a VideoPlayer. It then follows that decoder's schedule through
 * visibility changes, screen broadcasts, and a density change that releases it. Control work runs
 * on the playback cache's executor, so settle() follows each step before the schedule is read. The
 * second test drives a minimal VideoRenderable subclass by hand to check when a frame is shown,
 * held or left.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.renderable;

import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.MediaType;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureRef;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.VideoDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.video.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Submits an empty task and waits for it, so the checks come after the work queued ahead of
     * it.
     */
    private static void settle(Object executor) throws Exception {
        ((ExecutorService) executor).submit(() -> { }).get();
    }

    /**
     * Sets the keyguard state before broadcasting, then idles the main looper so registered
     * receivers get the intent.
     */
    private static void screen(Context context, boolean locked, String action) {
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(locked);
        context.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void videoPatchPlaysOnItsTriggersAndIsReleased() throws Exception {
        WallpaperHost host = new WallpaperHost(false);
        host.show(1080, 1920);
        host.drawFrames(20);
        Object background = field(host, "engine", "renderer", "background");
        Object controls = field(background, "playbackCache", "executor");
        TextureRef video = null;
        // Scans every cached reference and keeps the last one backed by a VideoPlayer.
        for (Object refs : ((Map<?, ?>) field(background, "resourceLoader", "loader", "cache")).values()) {
            for (Object ref : ((Map<?, ?>) refs).values()) {
                if (((TextureRef) ref).getRenderable() instanceof VideoPlayer) video = (TextureRef) ref;
            }
        }
        // the 64x64 patch on the 1920 px high sheet, drawn by the video program
        assertEquals(64f / 1920, video.getValues()[9], 1e-6f);
        assertNotNull(((Object[]) field(background, "clock", "programs"))[MediaType.video.ordinal]);
        VideoPlayer player = (VideoPlayer) video.getRenderable();
        // The decoder's timeline is the schedule that the controls update.
        Schedule schedule = (Schedule) field(player.decoder, "timeline");
        settle(controls);
        assertTrue(schedule.isPlaying());

        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // Position is read once hiding has settled. After a further 1000 ms it must be unchanged
        // on showing again, so the pause froze it.
        host.setVisible(false);
        settle(controls);
        long position = schedule.getPosition();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        assertTrue(schedule.isPaused());
        host.setVisible(true);
        settle(controls);
        assertFalse(schedule.isPaused());
        assertEquals(position, schedule.getPosition());

        // Screen off while locked stops playback; user present while unlocked starts it again.
        screen(host.service, true, Intent.ACTION_SCREEN_OFF);
        settle(controls);
        assertFalse(schedule.isPlaying());
        screen(host.service, false, Intent.ACTION_USER_PRESENT);
        settle(controls);
        assertTrue(schedule.isPlaying());

        // a density change drops all loaded renderables; the decoder goes on the release thread
        RuntimeEnvironment.setQualifiers("+xhdpi");
        host.service.onConfigurationChanged(host.service.getResources().getConfiguration());
        host.drawFrames(10);
        // releaseExecutor is a static field, so it is read with a null target. Settling it lets
        // the release finish first.
        settle(WallpaperHost.get(VideoPlayer.class, null, "releaseExecutor"));
        // After the release no texture references remain, the decoder is no longer a sink of the
        // stream's source, and its file descriptor is closed.
        assertEquals(0, field(player, "texture", "references"));
        assertFalse(((List<?>) field(player, "stream", "controller", "source", "sinks")).contains(player.decoder));
        assertFalse(((AssetFileDescriptor) field(player.decoder, "fileDescriptor")).getFileDescriptor().valid());
    }

    /**
     * Minimal renderable whose left counts onRender calls. The test expects exactly one, and only
     * after playback has ended or been stopped.
     */
    static final class Gate extends VideoRenderable {
        int left;

        Gate(FrameTiming timing, RenderState state) {
            super(new VideoDescriptor(64, 64, -1, Collections.emptyList()));
            setOutputs(timing, state);
        }

        @Override
        protected void onRender() {
            this.left++;
        }
    }

    @Test
    public void gateShowsHoldsOrLeaves() {
        FrameTiming timing = new FrameTiming();
        RenderState state = new RenderState();
        // timing and state are shared with the gate: render() reads timing.timestamp and writes
        // state.render and state.hold.
        Gate gate = new Gate(timing, state);
        // first frame: shown before any schedule; then due 500 ms into playback; then stopped:
        // dropped until the first frame comes round, which is shown; ended (and it stays): leaves
        gate.render();
        assertTrue(state.render);
        // A playing schedule whose start lies 500 ms in the past.
        gate.enqueue(new Schedule(SystemClock.uptimeMillis() - 500, -1, false));
        timing.timestamp = 400_000;
        gate.render();
        assertTrue(state.render);
        // Under this schedule a non-zero timestamp is held rather than shown, while timestamp 0 is
        // shown.
        gate.enqueue(new Schedule());
        timing.timestamp = 433_000;
        gate.render();
        assertTrue(state.hold && !state.render);
        timing.timestamp = 0;
        gate.render();
        assertTrue(state.render);
        gate.enqueue(new Schedule(-1, -1, true));
        gate.enqueue(new Schedule());
        gate.render();
        // Leaving calls onRender once, shows nothing and clears the hold.
        assertTrue(gate.left == 1 && !state.render && !state.hold);
        // A fresh gate reuses timing and state; stop() before any schedule still ends in exactly
        // one onRender.
        Gate stopped = new Gate(timing, state);
        stopped.stop();
        stopped.render();
        assertEquals(1, stopped.left);
    }
}
