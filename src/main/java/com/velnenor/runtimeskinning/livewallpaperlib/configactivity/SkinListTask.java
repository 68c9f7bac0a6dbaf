/*
 * Posted by PseudoConfigActivity to load a parsed skin list into its renderer on the GL thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import java.util.List;

final class SkinListTask implements Runnable
{
    private final PseudoConfigActivity activity;
    private final List frames;

    SkinListTask(PseudoConfigActivity activity, List frames)
    {
        this.activity = activity;
        this.frames = frames;
    }

    @Override
    public void run()
    {
        this.activity.renderer.updateLayers(this.frames);
    }
}
