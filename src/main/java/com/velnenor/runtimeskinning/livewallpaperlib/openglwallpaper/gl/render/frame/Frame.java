package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.frame;

import java.util.List;

/**
 * Something the scene starts and stops on device and sprite events: getSourceFrames lists the
 * SourceFrame triggers it listens to, onEnter runs on a start trigger and onExit on a stop trigger.
 */
public interface Frame {
    List getSourceFrames();

    void onEnter();

    void onExit();
}
