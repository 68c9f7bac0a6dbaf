/*
 * Drives the settings activity under Robolectric on a 360x640 dp xhdpi screen. A single-thread
 * executor plays the GL thread: it gives the renderer the surface-created and surface-changed
 * calls at the view's size, then draws frames. The test reads the frame renderer's private fields
 * through WallpaperHost.get to check which skins loaded and that a scene attached. A tap on the
 * scene's button and the "Apply theme" menu item should each end in the "Could not apply theme"
 * toast without starting an activity. The home item should finish the activity.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost;
import java.util.List;
import java.util.concurrent.*;

import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost.get;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PseudoConfigActivityTest {
    /**
     * One thread, so every renderer call runs on the same thread and in the order it was
     * submitted, as on the view's own GL thread.
     */
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    /** The view's GL thread gets no surface: frames are drawn here, the clock moving while one waits. */
    private void drawFrames(WallpaperGlRenderer renderer, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            WallpaperHost.drawFrame(this.glThread, renderer);
            // The sleep lets real time pass for work done off these threads. Idling the main
            // looper for 16 ms then moves the Robolectric clock by about one frame and runs the
            // main-thread tasks that are due.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void showsSceneAndAppliesTheme() throws Exception {
        // setup runs the activity through create, start and resume, and visible shows its window,
        // so the view has a size and a position in the window.
        ActivityController<PseudoConfigActivity> controller =
                Robolectric.buildActivity(PseudoConfigActivity.class).setup().visible();
        PseudoConfigActivity activity = controller.get();
        WallpaperGlRenderer renderer = activity.renderer;
        ActivityGlView view = activity.glView;
        // get() blocks until both callbacks finish and rethrows anything they throw, so drawing
        // starts only once the surface is set up; the GL and config arguments are passed as null.
        this.glThread.submit(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        }).get();
        drawFrames(renderer, 20);
        // WallpaperHost.get takes the class that declares the private field, here
        // WallpaperGlRenderer for frameRenderer and FrameRenderer for the loop's fields.
        Object frameLoop = get(WallpaperGlRenderer.class, renderer, "frameRenderer");
        List<LoadableFrame> frames = (List<LoadableFrame>) get(FrameRenderer.class, frameLoop, "lastLayers");
        assertEquals("skins/config.bin", frames.get(0).path);
        assertEquals("skins/foreground.bin", frames.get(1).path);
        // A non-null renderGroup shows the scene was attached after the twenty frames.
        assertNotNull(get(FrameRenderer.class, frameLoop, "renderGroup"));

        // A tap through the window, below the action bar, at the centre of the button (node 1,
        // 600 px above the middle of the 1080 px wide sheet, which fills the view's width);
        // without a picker its link ends in the toast.
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        // A positive top offset shows the view sits below other window content, so the tap must
        // add this offset to the view-relative position.
        assertTrue(origin[1] > 0);
        float x = origin[0] + view.getWidth() / 2f;
        // Worked example: if the view spans the 720 px screen width (360 dp at 2x), 600 * 720 /
        // 1080 = 400, so the tap lands 400 px above the view's centre and 360 px from its left
        // edge.
        float y = origin[1] + view.getHeight() / 2f - 600f * view.getWidth() / 1080f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Dispatching through the decor view sends the event through the window's own
            // coordinate mapping; down and up both use time 0 and no meta state.
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        drawFrames(renderer, 2);
        assertEquals("Could not apply theme", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "Apply theme" is item 0 and takes the same step; any other item finishes the screen.
        ShadowToast.reset();
        // RoboMenu is a fake menu that onCreateOptionsMenu fills, so its items can be looked up
        // and passed to onOptionsItemSelected directly.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Apply theme", menu.findItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.findItem(0));
        assertEquals("Could not apply theme", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Takes the activity through pause, stop and destroy after the checks.
        controller.pause().stop().destroy();
    }
}
