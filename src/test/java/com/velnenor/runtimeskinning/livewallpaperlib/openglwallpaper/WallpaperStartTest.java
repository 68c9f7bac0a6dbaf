package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStartTest {
    @Test
    public void startsAndDraws() throws Exception {
        WallpaperHost host = new WallpaperHost(false);
        host.show(1080, 1920);
        host.drawFrames(20);
        assertNotNull(host.engine.renderer);
        assertTrue(host.engine.renderer instanceof LiveWallpaperEngine);
    }
}
