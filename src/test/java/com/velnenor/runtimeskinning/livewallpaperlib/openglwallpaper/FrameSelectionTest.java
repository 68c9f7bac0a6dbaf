/*
 * Starts the wallpaper host at 1080x1920, sends "actionShowAppState" commands to the engine,
 * changes the configuration, and inspects renderer internals by reflection. The first test expects
 * "music" to switch the engine to a SimpleRenderer that draws skins/music.bin. It expects "idle"
 * to switch to an OverlayRenderer with background and foreground skins, both on the same
 * WallpaperSurface, and a repeated "idle" to leave both run queues empty. The second test expects
 * a locale change to queue one refresh without resizing the overlay window, and a change that also
 * carries a new screen size to resize it to 540x960.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FrameSelectionTest {

    @Test
    public void stateCommandSwitchesFramesAndRendererKind() throws Exception {
        WallpaperHost host = start();
        // Kept to show that each renderer switch reuses the same surface.
        WallpaperSurface surface = host.engine.renderer.renderable;

        command(host, "music");
        assertSame(SimpleRenderer.class, host.engine.renderer.getClass());
        assertSame(surface, host.engine.renderer.renderable);
        // The new background renderer is already started right after the switch, before any frame
        // is drawn.
        assertEquals(true, WallpaperHost.get(WallpaperGlRenderer.class, background(host), "started"));
        // Twenty frames give the new skin time to load and attach.
        host.drawFrames(20);
        assertEquals("skins/music.bin", attachedSkin(background(host)));

        command(host, "idle");
        OverlayRenderer fallback = (OverlayRenderer) host.engine.renderer;
        assertSame(surface, fallback.renderable);
        host.drawFrames(20);
        assertEquals("skins/background.bin", attachedSkin(background(host)));
        assertEquals("skins/foreground.bin", attachedSkin(fallback.renderer));

        // Unchanged: no re-parse, so nothing is posted to the renderers.
        command(host, "idle");
        assertSame(fallback, host.engine.renderer);
        // Both run queues must be empty, since a repeated state posts nothing.
        assertTrue(pending(background(host)).isEmpty() && pending(fallback.renderer).isEmpty());
    }

    @Test
    public void configurationChangesRefreshAndOnlyAScreenSizeChangeForcesIt() throws Exception {
        // The foreground shows in the overlay window, which only a forced refresh sizes anew.
        ShadowSettings.setCanDrawOverlays(true);
        WallpaperHost host = start();
        // The overlay window's width before any change, for comparison after the locale-only
        // refresh.
        int width = window(host).width;
        Configuration locale = new Configuration(host.service.getResources().getConfiguration());
        // Changing the qualifiers affects only configurations read from now on. The locale copy
        // was taken before this, so it still carries the old screen size.
        RuntimeEnvironment.setQualifiers("w540dp-h960dp");

        locale.setLocale(Locale.FRENCH);
        host.service.onConfigurationChanged(locale);
        // The locale change queues one task on the background renderer's run queue.
        assertEquals(1, pending(background(host)).size());
        host.drawFrames(5);
        // Even after five frames, the overlay window keeps its old width, because this refresh was
        // not forced.
        assertEquals(width, window(host).width);
        // The refreshed scene keeps its inputs running.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));

        // This copy is taken after the qualifier change, so it carries 540x960 dp. Its locale is
        // French as before, so the screen size is the only difference from the last configuration.
        Configuration resized = new Configuration(host.service.getResources().getConfiguration());
        resized.setLocale(Locale.FRENCH);
        host.service.onConfigurationChanged(resized);
        // The screen-size change forces the refresh, and the overlay window takes the new size
        // right away.
        assertEquals(540, window(host).width);
        assertEquals(960, window(host).height);
    }

    private static WallpaperHost start() throws Exception {
        WallpaperHost host = new WallpaperHost(false);
        host.show(1080, 1920);
        host.drawFrames(20);
        return host;
    }

    private static void command(WallpaperHost host, String state) {
        Bundle extras = new Bundle();
        // Only "state" differs between calls; the other extras stay the same.
        extras.putString("appGroup", "home");
        extras.putString("appId", "launcher");
        extras.putString("appLafVersion", "1");
        extras.putString("state", state);
        // onCommand takes the action, three ints, the extras, and whether a result is requested.
        host.engine.onCommand("actionShowAppState", 0, 0, 0, extras, false);
    }

    private static ViewGroup.LayoutParams window(WallpaperHost host) {
        // Valid only while the engine's renderer is an OverlayRenderer with its overlay view
        // attached.
        return ((OverlayRenderer) host.engine.renderer).overlayView.getLayoutParams();
    }

    private static WallpaperGlRenderer background(WallpaperHost host) throws Exception {
        // The background field is read with SimpleRenderer as its declaring class, which works for
        // both renderer kinds the tests switch between.
        return (WallpaperGlRenderer) WallpaperHost.get(SimpleRenderer.class, host.engine.renderer, "background");
    }

    private static List<?> pending(WallpaperGlRenderer renderer) throws Exception {
        Object queue = WallpaperHost.get(WallpaperGlRenderer.class, renderer, "runQueue");
        // The queue's own runtime class is used as the declaring class of its pending list.
        return (List<?>) WallpaperHost.get(queue.getClass(), queue, "pending");
    }

    /** The stream of the scene the renderer draws, or null while none is attached. */
    private static String attachedSkin(WallpaperGlRenderer renderer) throws Exception {
        Object loop = WallpaperHost.get(WallpaperGlRenderer.class, renderer, "frameRenderer");
        // The renderGroup and lastLayers fields are read from the superclass of the loop's runtime
        // class.
        Class<?> type = loop.getClass().getSuperclass();
        // Returns the path of the first loaded frame, or null while renderGroup is still null.
        return WallpaperHost.get(type, loop, "renderGroup") == null ? null
                : ((List<LoadableFrame>) WallpaperHost.get(type, loop, "lastLayers")).get(0).path;
    }
}
