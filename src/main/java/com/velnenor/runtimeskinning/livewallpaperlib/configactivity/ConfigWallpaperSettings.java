/*
 * The WallpaperSettings of PseudoConfigActivity. A skin's URL action with the activity's
 * apply-theme URI applies the theme on the UI thread; any other URI is opened as usual.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.content.Context;
import android.net.Uri;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperSettings;

final class ConfigWallpaperSettings extends WallpaperSettings
{
    private final PseudoConfigActivity activity;

    ConfigWallpaperSettings(PseudoConfigActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public void openUri(Uri uri)
    {
        if (PseudoConfigActivity.applyThemeUri.equals(uri))
        {
            this.activity.runOnUiThread(new ApplyThemeTask(this.activity));
        }
        else
        {
            super.openUri(uri);
        }
    }
}
