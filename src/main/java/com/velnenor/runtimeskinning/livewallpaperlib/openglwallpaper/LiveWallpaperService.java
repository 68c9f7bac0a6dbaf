/*
 * Hosts the wallpaper engines and passes configuration changes on to them. On creation it keeps a
 * snapshot of the current configuration and, from Android M on, starts PermissionActivity. Each
 * later configuration change is diffed against that snapshot, and the registered engine is
 * refreshed, forced only when the screen size changed.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service entry point.
 * Launches the permission activity on Android M and later and forwards screen size changes to the engine.
 */
public class LiveWallpaperService extends WallpaperService {
    WallpaperEngine engine;
    private Configuration lastConfiguration;

    @Override
    public void onCreate() {
        super.onCreate();
        // A copy is kept as the baseline that onConfigurationChanged diffs against.
        this.lastConfiguration = new Configuration(this.getResources().getConfiguration());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = (new Intent(this, PermissionActivity.class));
            // Needed because the activity is started from a service rather than from an activity
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int changes = this.lastConfiguration.diff(newConfig);
        // The baseline is replaced before refreshing so the next change is diffed against this
        // one; for example, a locale-only change leaves the screen-size bit clear and gives
        // refresh(false).
        this.lastConfiguration = new Configuration(newConfig);

        // engine is only set by a non-preview engine in its onCreate, so preview engines never get
        // this refresh.
        if (this.engine != null) {
            boolean screenSizeChange = (changes & ActivityInfo.CONFIG_SCREEN_SIZE) == ActivityInfo.CONFIG_SCREEN_SIZE;
            this.engine.refresh(screenSizeChange);
        }
    }
}
