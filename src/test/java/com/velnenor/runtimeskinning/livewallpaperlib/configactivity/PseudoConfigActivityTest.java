package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.BlendRecord;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.*;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost;
import java.util.List;
import java.util.concurrent.*;

import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost.get;

@RunWith(RobolectricTestRunner.class)
public class PseudoConfigActivityTest {
    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    /** The view's GL thread gets no surface: frames are drawn here, the clock moving while one waits. */
    private void drawFrames(WallpaperRenderer2 renderer, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            WallpaperHost.drawFrame(this.glThread, renderer);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void showsSceneAndAppliesTheme() throws Exception {
        ActivityController<PseudoConfigActivity> controller =
                Robolectric.buildActivity(PseudoConfigActivity.class).setup();
        PseudoConfigActivity activity = controller.get();
        WallpaperRenderer2 renderer = activity.renderer;
        this.glThread.submit(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1080, 1920);
        }).get();
        drawFrames(renderer, 20);
        Object frameLoop = get(WallpaperRenderer2.class, renderer, "frameRenderer");
        List<LoadableFrame> frames = (List<LoadableFrame>) get(WallpaperRenderer.class, frameLoop, "lastLayers");
        assertEquals("skins/config.bin", frames.get(0).path);
        assertEquals("skins/foreground.bin", frames.get(1).path);
        assertNotNull(get(WallpaperRenderer.class, frameLoop, "renderGroup"));

        // A rotation reloads the equal list; the kept scene must keep its animation clock running.
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        rotated.screenWidthDp = 640;
        rotated.screenHeightDp = 360;
        controller.configurationChange(rotated);
        Environment environment = ((WallpaperScene) get(WallpaperRenderer2.class, renderer, "sceneGraph")).getEnvironment();
        drawFrames(renderer, 2);
        float before = environment.getValue(BlendRecord.ANIMATION);
        drawFrames(renderer, 2);
        assertTrue(environment.getValue(BlendRecord.ANIMATION) > before);

        // The button (node 1) tapped, then its link; without a picker it ends in the toast.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.glView.onTouchEvent(MotionEvent.obtain(0, 0, action, 540, 1560, 0));
        }
        drawFrames(renderer, 2);
        ((WallpaperSettings) get(WallpaperRenderer.class, frameLoop, "settings")).openUri(Uri.parse("theme-cfg://apply-theme"));
        ShadowLooper.idleMainLooper();
        assertEquals("Could not apply theme", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // "Apply theme" is item 0; an exported picker in the core package is started.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Apply theme", menu.findItem(0).getTitle().toString());
        PackageInfo core = new PackageInfo();
        core.packageName = "com.velnenor.runtimeskinning.core";
        shadowOf(activity.getPackageManager()).installPackage(core);
        ActivityInfo picker = new ActivityInfo();
        picker.packageName = core.packageName;
        picker.name = "com.velnenor.runtimeskinning.picker.SkinPickerActivity";
        picker.exported = true;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(picker);
        activity.onOptionsItemSelected(menu.findItem(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(picker.getComponentName(), started.getComponent());
        assertEquals(Uri.parse("package:com.ga.xperiafluid"), started.getData());
        assertEquals("introduce", started.getStringExtra("com.velnenor.runtimeskinning.core.intent.extra.START_REASON"));
        assertFalse(activity.isFinishing());

        // Any other item finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
