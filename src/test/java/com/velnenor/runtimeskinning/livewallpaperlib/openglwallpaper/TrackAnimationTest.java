/*
 * Checks that the tracks of the background skin follow their inputs and the clock. start() adds a
 * gravity sensor, shows the wallpaper, draws frames until the frame renderer has a render group
 * (at most 500 tries), and keeps that group's first item's layers as events, indexed by the
 * constants above. frame() draws on the test thread, so Robolectric's clock moves only when a test
 * idles the looper for a set time. inputsMoveTheirNodes feeds time, battery, gravity and touch and
 * reads each track's AnimatedFloat; clockRunsAnimations starts two tracks and steps the clock
 * through them.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderGroup;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.FrameRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.AnimatedFloat;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable.TrackDrawable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.color.BlendedTexture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The tracks of the background skin (see SkinWriter.background) follow their inputs. */
@RunWith(RobolectricTestRunner.class)
public class TrackAnimationTest {
    // The background layer's drawables, children first.
    private static final int CLOCK = 0, BATTERY = 1, PULSE = 2, TILT_X = 4, TILT_Y = 5, TOUCH_X = 6, TOUCH_Y = 7,
            SPRITE = 8;
    private WallpaperHost host;
    private SensorManager sensors;
    /**
     * Kept as Object and read reflectively, as in clockRunsAnimations.
     */
    private Object scene;
    private List<?> events;

    @Before
    public void start() throws Exception {
        host = new WallpaperHost(false);
        sensors = (SensorManager) host.service.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before show(), so it already exists when the wallpaper is shown.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        host.show(1080, 1920);
        Object background = WallpaperHost.get(SimpleRenderer.class, host.engine.renderer, "background");
        scene = WallpaperHost.get(WallpaperGlRenderer.class, background, "sceneGraph");
        Object loop = WallpaperHost.get(WallpaperGlRenderer.class, background, "frameRenderer");
        // The render group is built after loading, so frames are drawn until it exists.
        for (int i = 0; i < 500 && WallpaperHost.get(FrameRenderer.class, loop, "renderGroup") == null; i++) {
            host.drawFrames(1);
        }
        // The layer indexes must match the constants at the top; a change to the skin's layer
        // order breaks every lookup.
        events = ((RenderGroup) WallpaperHost.get(FrameRenderer.class, loop, "renderGroup"))
                .getItems()[0].getLayers();
    }

    /** A frame on this thread, so Robolectric's clock moves only when the test moves it. */
    private void frame() throws Exception {
        // Idling before the frame delivers pending broadcasts, and idling after it runs what the
        // frame posted.
        ShadowLooper.idleMainLooper();
        // Unlike host.drawFrame, this never moves the clock while waiting, which keeps the
        // expected times exact.
        host.engine.renderer.renderable.onDrawFrame(null);
        ShadowLooper.idleMainLooper();
    }

    private Object channel(int track) throws Exception {
        return WallpaperHost.get(TrackDrawable.class, events.get(track), "channel");
    }

    private float value(int track) throws Exception {
        return ((AnimatedFloat) channel(track)).getValue();
    }

    private void battery(int level) throws Exception {
        // A sticky broadcast with scale 100 makes the level a fraction, for example 20 gives 0.2.
        host.service.getApplicationContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        frame();
    }

    private void touch(float x, float y) throws Exception {
        // Event times come from the shadow clock, so the touch happens at the current test time.
        long now = SystemClock.uptimeMillis();
        host.engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three frames, as in WallpaperHost.touch, so that every renderer runs the touch's GL
        // work.
        for (int i = 0; i < 3; i++) {
            frame();
        }
    }

    @Test
    public void inputsMoveTheirNodes() throws Exception {
        // The clock turns twice a day with the local time, here in a zone the test sets; the
        // minute tick brings it in.
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone makes the expected angle independent of the machine's zone: 720 degrees
        // over a day, so at 06:00 local time the value is 720 × 21600e9 / 86400e9 = 180.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+06:00"));
        try {
            // Idling 60 seconds fires the minute tick that brings in the new time; the 1-degree
            // tolerance allows for time passing.
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
            frame();
            assertEquals(720 * LocalTime.now(ZoneOffset.ofHours(6)).toNanoOfDay() / 86400e9f, value(CLOCK), 1);
        } finally {
            // The default zone is restored even if the assertion fails, so that other tests keep
            // the machine's zone.
            TimeZone.setDefault(zone);
        }
        battery(20);
        assertEquals(0.2f, value(BATTERY), 1e-6f);
        battery(80);
        assertEquals(0.8f, value(BATTERY), 1e-6f);
        // Tilt 1 and 0.75 on the -40..40 dp (px at 160 dpi) tracks, in units of the 1920 px sheet.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_GRAVITY))
                .setValues(new float[] {-9.82f, 4.91f, 0}).build());
        frame();
        // Tilt 1 reaches the top of the range, 40 px; tilt 0.75 gives -40 + 0.75 × 80 = 20 px,
        // each divided by the 1920 px sheet.
        assertEquals(40 / 1920f, value(TILT_X), 1e-6f);
        assertEquals(20 / 1920f, value(TILT_Y), 1e-6f);
        touch(270, 480);
        // X is measured from the centre of the 1080 px width (270 − 540 = −270 px), while Y's 0.25
        // equals 480 / 1920.
        assertEquals(-270 / 1920f, value(TOUCH_X), 1e-6f);
        assertEquals(0.25f, value(TOUCH_Y), 1e-6f);
    }

    @Test
    public void clockRunsAnimations() throws Exception {
        // The sprite's 600 ms SRC track and the endless 1 s pulse, started as their triggers would
        // (SceneEventsTest checks the triggers).
        ((TrackDrawable) events.get(SPRITE)).onEnter();
        ((TrackDrawable) events.get(PULSE)).onEnter();
        // A first frame records when the tracks started, before the clock moves.
        frame();
        Object controller = WallpaperHost.get(WallpaperScene.class, scene, "sceneController");
        Object texture = channel(SPRITE);
        // 150 ms is a quarter of the 600 ms SRC track, so the texture blends 0.75 of image 0 with
        // 0.25 of image 1.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        frame();
        assertEquals(new BlendedTexture(0, 1, 0.75f, 0.25f), WallpaperHost.get(texture.getClass(), texture, "current"));
        assertEquals(1.15f, value(PULSE), 1e-5f);
        // Moving tracks ask for the next frame at once.
        assertEquals(SystemClock.uptimeMillis(), WallpaperHost.get(controller.getClass(), controller, "dueTime"));
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        frame();
        // At 600 ms the SRC track has ended and shows image 1 alone.
        assertEquals(new BlendedTexture(1, 1f), WallpaperHost.get(texture.getClass(), texture, "current"));
        assertEquals(1.4f, value(PULSE), 1e-5f);
        // 650 ms more brings the clock to 1250 ms, a quarter of the way into the pulse's second
        // second.
        ShadowLooper.idleMainLooper(650, TimeUnit.MILLISECONDS);
        frame();
        assertEquals(1.25f, value(PULSE), 1e-5f);
    }
}
