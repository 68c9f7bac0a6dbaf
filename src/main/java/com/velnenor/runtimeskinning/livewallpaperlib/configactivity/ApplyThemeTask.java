/*
 * Posted by ConfigWallpaperSettings to apply the theme on PseudoConfigActivity's UI thread.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

final class ApplyThemeTask implements Runnable
{
    private final PseudoConfigActivity activity;

    ApplyThemeTask(PseudoConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        this.activity.applyTheme();
    }
}
