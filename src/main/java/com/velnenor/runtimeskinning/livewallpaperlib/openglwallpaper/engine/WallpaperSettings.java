/*
 * Host hooks for the wallpaper's actions. The URL action opens its link through openUri;
 * subclasses may handle some links themselves.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WallpaperSettings {

    private final Context context;

    public WallpaperSettings(Context context) {
        this.context = context;
    }

    public void openUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A wallpaper has no activity of its own, so the viewer starts in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            // No app handles the link; the action does nothing.
        }
    }
}
