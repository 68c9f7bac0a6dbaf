/*
 * Checks that touches and device broadcasts reach WallpaperScene as the right state events for the
 * right ids. start() shows a 1080x1920 wallpaper, then adds to the loaded scene a logging Frame
 * for every DeviceState at ids 0 and 8, each listing that state as both its enter and its exit
 * trigger. The tests drive the host and compare the shared log with assertLogged, and started()
 * reads the scene's enterListeners to see whether a track of the sample is running. The log is
 * synchronized because frames run on the host's GL executor thread while the test thread reads the
 * log.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DeviceState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.FrameRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable.TrackDrawable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.frame.Frame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.frame.SourceFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SceneEventsTest {
    /**
     * Filled by the frames' onEnter and onExit; assertLogged reads and clears it.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private WallpaperHost host;
    private WallpaperScene scene;

    @Before
    public void start() throws Exception {
        this.host = new WallpaperHost(false);
        this.host.show(1080, 1920);
        this.host.drawFrames(20);
        // Read only after 20 frames, once the scene has loaded and has its listeners.
        this.scene = (WallpaperScene) WallpaperHost.get(WallpaperGlRenderer.class, this.host.background(), "sceneGraph");
        // Logs "-STATE:id" on exit and "+STATE:id" on enter, for every state at ids 0 and 8.
        for (DeviceState state : DeviceState.values()) {
            // Id 0 receives the screen events and touches that hit no sprite; id 8 is the sprite
            // that the touch tests press.
            for (int id : new int[]{0, 8}) {
                String name = state + ":" + id;
                // One event on this state fires both triggers, the exit before the enter, so each
                // event adds the "-" entry and then the "+" entry.
                List<SourceFrame> triggers = Arrays.asList(new SourceFrame(state, true, new int[]{id}),
                        new SourceFrame(state, false, new int[]{id}));
                this.scene.addFrame(new Frame() {
                    public List getSourceFrames() { return triggers; }
                    public void onEnter() { log.add("+" + name); }
                    public void onExit() { log.add("-" + name); }
                });
            }
        }
    }

    /** Each logged name as its exit, then its enter; then the log is cleared. */
    private void assertLogged(String... names) {
        List<String> expected = new ArrayList<>();
        for (String name : names) {
            expected.addAll(Arrays.asList("-" + name, "+" + name));
        }
        // The log is copied before comparing and then cleared, so each check sees only the events
        // since the previous check.
        assertEquals(expected, new ArrayList<>(this.log));
        this.log.clear();
    }

    /** Whether the sample's first track with an enter trigger on this state and id runs. */
    private boolean started(DeviceState state, int id) throws Exception {
        // enterListeners maps each DeviceState to a SparseArray keyed by id, holding a list of
        // listeners; only the first TrackDrawable in that list is checked.
        Map listeners = (Map) WallpaperHost.get(WallpaperScene.class, this.scene, "enterListeners");
        Object track = ((List) ((SparseArray) listeners.get(state)).get(id)).stream()
                .filter(TrackDrawable.class::isInstance).findFirst().get();
        // A startedAt of -1 marks a track that is not running.
        return (long) WallpaperHost.get(TrackDrawable.class, track, "startedAt") != -1;
    }

    @Test
    public void spriteTouchesGoToTheTouchedIdAndKeepItUntilUp() throws Exception {
        // (100, 100) hits no sprite, so even the sprite events go to id 0 and sprite 8's track
        // stays stopped.
        this.host.touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertFalse(started(DeviceState.ON_SPRITE_TOUCH_DOWN, 8));
        this.host.touch(MotionEvent.ACTION_UP, 100, 100);
        assertLogged("ON_SCREEN_TOUCH_DOWN:0", "ON_SPRITE_TOUCH_DOWN:0", "ON_SCREEN_TOUCH_UP:0",
                "ON_SPRITE_TOUCH_UP:0");
        // Sprite 8 (720 px below the centre) swaps its image while pressed.
        this.host.touch(MotionEvent.ACTION_DOWN, 540, 1680);
        // Pressing the sprite starts its ON_SPRITE_TOUCH_DOWN track, and the release stops it
        // again.
        assertTrue(started(DeviceState.ON_SPRITE_TOUCH_DOWN, 8));
        this.host.touch(MotionEvent.ACTION_UP, 540, 1680);
        assertFalse(started(DeviceState.ON_SPRITE_TOUCH_DOWN, 8));
        // Screen events stay on id 0 while both sprite events carry id 8, the id hit on the down.
        assertLogged("ON_SCREEN_TOUCH_DOWN:0", "ON_SPRITE_TOUCH_DOWN:8", "ON_SCREEN_TOUCH_UP:0",
                "ON_SPRITE_TOUCH_UP:8");
    }

    @Test
    public void deviceEventsReachTheScene() throws Exception {
        // The ON_CREATE track is already running after the scene has loaded.
        assertTrue(started(DeviceState.ON_CREATE, 0));
        Context context = RuntimeEnvironment.getApplication();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The keyguard is locked and the device is not interactive, so SCREEN_OFF is reported as
        // ON_DEVICE_LOCKED; idling the looper delivers the broadcast.
        shadowOf(keyguard).setKeyguardLocked(true);
        shadowOf(power).setIsInteractive(false);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertLogged("ON_DEVICE_LOCKED:0");
        // Still locked: neither the screen coming on nor a resume sends anything.
        shadowOf(power).setIsInteractive(true);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        pauseAndResume();
        assertLogged();
        // USER_PRESENT ends the lock, so the resume that follows is reported as
        // ON_RESUME_UNLOCKED.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertLogged("ON_DEVICE_UNLOCKED:0");
        pauseAndResume();
        assertLogged("ON_RESUME_UNLOCKED:0");

        // A density change rebuilds the scene: the old scene gets the transition-out event (the
        // new one starts with fresh listeners), then the new group is attached.
        Object frames = WallpaperHost.get(WallpaperGlRenderer.class, this.host.background(), "frameRenderer");
        // The old render group is kept to show that the rebuild replaces it.
        Object group = WallpaperHost.get(FrameRenderer.class, frames, "renderGroup");
        // Switching to xhdpi changes the density; the service is told of the new configuration and
        // then needs frames to load the new scene.
        RuntimeEnvironment.setQualifiers("xhdpi");
        this.host.service.onConfigurationChanged(context.getResources().getConfiguration());
        this.host.drawFrames(20);
        assertLogged("ON_LAYOUT_TRANSITION_OUT:0");
        assertNotSame(group, WallpaperHost.get(FrameRenderer.class, frames, "renderGroup"));
    }

    private void pauseAndResume() throws Exception {
        // Hiding the wallpaper is the pause, and showing it again is the resume.
        this.host.setVisible(false);
        // Frames take real time; a resume counts only after a pause of at least 10 ms.
        this.host.drawFrames(1);
        this.host.setVisible(true);
        // Runs what became visible posted to the main looper before the log is checked.
        ShadowLooper.idleMainLooper();
    }
}
