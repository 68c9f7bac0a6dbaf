/*
 * The RenderSurface of PseudoConfigActivity's renderer: render requests go to the activity's GL
 * view. The renderer exists before the view, so requests made before then are dropped.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;

final class ConfigRenderSurface implements RenderSurface
{
    private final PseudoConfigActivity activity;

    ConfigRenderSurface(PseudoConfigActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void requestRender()
    {
        ActivityGlView view = this.activity.glView;
        if (view != null)
        {
            view.requestRender();
        }
    }
}
