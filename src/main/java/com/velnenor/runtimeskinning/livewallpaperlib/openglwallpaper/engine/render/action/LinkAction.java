/*
 * The action of a URL entry: when one of its trigger frames enters, the URI is opened through the
 * wallpaper settings. Leaving does nothing. It is added to the scene as a plain Frame, so only its
 * triggers are bound.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.render.action;

import android.net.Uri;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperSettings;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.frame.Frame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.frame.SourceFrame;

import java.util.ArrayList;
import java.util.List;

public final class LinkAction implements Frame {
    private final Uri uri;
    private final WallpaperSettings settings;
    private final List frames = new ArrayList();

    public LinkAction(Uri uri, WallpaperSettings settings) {
        this.uri = uri;
        this.settings = settings;
    }

    public final void addFrame(SourceFrame frame) {
        this.frames.add(frame);
    }

    @Override
    public final List getSourceFrames() {
        return this.frames;
    }

    @Override
    public final void onEnter() {
        this.settings.openUri(this.uri);
    }

    @Override
    public final void onExit() {
        // Opening a link has nothing to undo.
    }
}
