/*
 * Hosts a GL surface that draws through a WallpaperGlRenderer and passes touches on to it.
 * setGlRenderer must be called before any touch is forwarded, because onTouchEvent only posts work
 * to the renderer stored there.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

public class ActivityGlView extends GLSurfaceView
{
    WallpaperGlRenderer renderer;
    /**
     * The previous touch, whose hit TouchEventMessage carries to the next event of the gesture.
     */
    TouchEvent lastTouch;
    
    public ActivityGlView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ActivityGlView(Context context)
    {
        super(context);
    }
    
    /**
     * Calls GLSurfaceView.setRenderer, which may be called only once per view. It also keeps the
     * renderer so that touches can be posted to it.
     */
    public final void setGlRenderer(WallpaperGlRenderer renderer)
    {
        super.setRenderer(renderer);
        this.renderer = renderer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        if (renderer != null)
        {
            renderer.post(new TouchEventMessage(this, evt));
            return true;
        }
        // Without a renderer the event is not consumed, so it can go on to parent views.
        return false;
    }
}
