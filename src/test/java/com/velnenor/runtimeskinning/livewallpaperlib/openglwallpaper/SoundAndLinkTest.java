/*
 * Checks the sample skin's link and sound through a real touch path. The first test records every
 * ShadowMediaPlayer as it is created, drains the activities started so far, and reaches the
 * playback executor inside PlaybackCache. It then releases sprite 8 to open the link and presses
 * button 7 to play the sound, following the player through hiding, showing and destroy. Waiting on
 * an empty task submitted to that executor is used as a barrier for the playback work each step
 * queued. The second test checks that opening a link that no activity handles does not throw.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperSettings;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.playback.PlaybackCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SoundAndLinkTest {
    @Test
    public void soundFollowsTheWallpaperAndLinkOpens() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Registered before the host is built, so the player created while the skin loads is
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        WallpaperHost host = new WallpaperHost(false);
        host.show(1080, 1920);
        host.drawFrames(20);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the queue so that the next started activity is the one the link opens.
        while (app.getNextStartedActivity() != null) {
            // The service's own start (PermissionActivity).
        }
        PlaybackCache cache = (PlaybackCache) WallpaperHost.get(WallpaperGlRenderer.class, host.background(), "playbackCache");
        // The executor is read so that the test can wait on the work the playback thread was
        // given.
        ExecutorService playbackThread = (ExecutorService) WallpaperHost.get(PlaybackCache.class, cache, "executor");

        // Releasing sprite 8 opens the sample's link.
        host.touch(MotionEvent.ACTION_DOWN, 540, 1680);
        host.touch(MotionEvent.ACTION_UP, 540, 1680);
        // The link opens when the finger is lifted from sprite 8, not when it is pressed.
        Intent link = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/"), link.getData());
        // The link is started from a service context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Pressing the button (id 7) plays tap.ogg, the only sound of the skin.
        assertEquals(1, players.size());
        ShadowMediaPlayer tap = players.get(0);
        assertEquals(State.PREPARED, tap.getState());
        // The main looper is idled after the barrier, before the state is checked.
        host.touch(MotionEvent.ACTION_DOWN, 540, 720);
        playbackThread.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertEquals(State.STARTED, tap.getState());
        // Hiding the wallpaper pauses the playing sound.
        host.setVisible(false);
        playbackThread.submit(() -> { }).get();
        assertEquals(State.PAUSED, tap.getState());
        // Shown again, the paused sound plays on.
        host.setVisible(true);
        playbackThread.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
        assertEquals(State.STARTED, tap.getState());
        host.engine.onDestroy();
        // onDestroy ends the playback executor; this waits up to 5 seconds for it to finish, after
        // which the player is released and ends in END.
        playbackThread.awaitTermination(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(State.END, tap.getState());
    }

    @Test
    public void linkWithoutHandlerIsIgnored() {
        // With no activity for the link, ActivityNotFoundException must not escape.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The application context is used directly, with no wallpaper running.
        new WallpaperSettings(RuntimeEnvironment.getApplication()).openUri(Uri.parse("https://example.com/"));
    }
}
