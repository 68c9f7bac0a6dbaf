package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WallpaperHost.get;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.*;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.AnimatedFloat;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SceneNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeOffsetTest {
    private static final Intent OFFSET_CHANGED = new Intent("com.velnenor.home.action.WALLPAPER_OFFSET_CHANGED");
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void followsHomeOffsetsOrPansByItself() throws Exception {
        // No paging (a zero step) pins the centre; a right drag there hands panning to the Animator.
        WallpaperHost host = start(false);
        offset(host, 0.2F, 0, 0.5F);
        drag(host, 100, 200);
        offset(host, 0.2F, 0, 0.5F);
        panLeftHalfWidth(host);
        // The home app's broadcast gives the offsets back to the home screen.
        this.app.sendBroadcast(OFFSET_CHANGED);
        ShadowLooper.idleMainLooper();
        offset(host, 1, 0.25F, 1);
        offset(host, 0.5F, 0.25F, 0.5F);
        offset(host, 0, 0.25F, 0);
        host.engine.onDestroy();
        assertEquals(0, shadowOf(this.app).getReceiversForIntent(OFFSET_CHANGED).size());

        // A preview ignores offsets and pans on a drag; destroy ends the Animator's loop.
        host = start(true);
        offset(host, 0, 0.25F, 0.5F);
        panLeftHalfWidth(host);
        Object animator = get(HomeOffsetReceiver.class, get(WallpaperGlRenderer.class, background(host), "homeReceiver"), "animator");
        drag(host, 130, 400);
        assertEquals(true, get(ConditionWatcher.class, animator, "running"));
        host.engine.onDestroy();
        assertEquals(false, get(ConditionWatcher.class, animator, "running"));

        // So does the wallpaper under the named home app, which does not listen for the broadcast.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.sec.android.app.launcher";
        shadowOf(this.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        host = start(false);
        offset(host, 0.2F, 0.25F, 0.5F);
        panLeftHalfWidth(host);
        assertEquals(0, shadowOf(this.app).getReceiversForIntent(OFFSET_CHANGED).size());
    }

    private static WallpaperHost start(boolean preview) throws Exception {
        WallpaperHost host = new WallpaperHost(preview);
        host.show(540, 1920);
        host.drawFrames(20);
        return host;
    }

    /** Checks the viewport and the root's X (X <- WALLPAPER_OFFSET, RELATIVE) after a home offset. */
    private static void offset(WallpaperHost host, float offset, float step, float expected) throws Exception {
        host.engine.onOffsetsChanged(offset, 0, step, 0, 0, 0);
        host.drawFrame();
        assertEquals(expected, viewport(host).getOffset(), 0);
        RenderGroup group = (RenderGroup) get(FrameRenderer.class,
                get(WallpaperGlRenderer.class, background(host), "frameRenderer"), "renderGroup");
        SceneNode root = ((SceneNode[]) get(ViewportScaler.class, group.getItems()[0], "nodes"))[0];
        // The 1080x1920 sheet on a 540x1920 surface pans by one surface width (540/1920 units).
        assertEquals(expected * -540 / 1920, ((AnimatedFloat) root.getChannel(TrackTarget.X)).getValue(), 1e-6);
    }

    /** Drags half the surface width to the left (target 0.75) and lets the Animator get there. */
    private static void panLeftHalfWidth(WallpaperHost host) throws Exception {
        drag(host, 400, 130);
        for (int i = 0; i < 500 && viewport(host).getOffset() != 0.75F; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        offset(host, 0.6F, 0.25F, 0.75F);
    }

    private static void drag(WallpaperHost host, float fromX, float toX) throws Exception {
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 900, 0));
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 900, 0));
        host.drawFrame();
        host.drawFrame();
    }

    private static WallpaperGlRenderer background(WallpaperHost host) throws Exception {
        return (WallpaperGlRenderer) get(SimpleRenderer.class, host.engine.renderer, "background");
    }

    private static Viewport viewport(WallpaperHost host) throws Exception {
        return (Viewport) get(WallpaperGlRenderer.class, background(host), "viewport");
    }
}
