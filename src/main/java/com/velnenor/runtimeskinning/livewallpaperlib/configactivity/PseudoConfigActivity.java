/*
 * Shows the wallpaper scene inside an ordinary activity. onCreate builds a WallpaperGlRenderer
 * around a ConfigRenderSurface and attaches it to the layout's ActivityGlView, and the activity
 * lifecycle then drives the view and the renderer together. The skin list is parsed from an XML
 * resource and handed to the renderer as a posted task. This happens once per activity instance
 * unless a configuration change forces a reload. An options menu entry triggers the theme apply
 * step.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.configactivity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ga.xperiafluid.R;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LayoutFilter;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrames;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.WallpaperGlRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * This configuration activity emulates a live wallpaper.
 * 
 */
public class PseudoConfigActivity extends Activity
{
    /**
     * Apply-theme URI.
     */
    static final Uri applyThemeUri = Uri.parse("theme-cfg://apply-theme");
    
    WallpaperGlRenderer renderer;
    ActivityGlView glView;
    
    /**
     * Set once the skin list has been posted, so later onResume calls skip the parse.
     */
    private boolean configLoaded;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.configLoaded = false;
        
        ConfigRenderSurface surface = new ConfigRenderSurface(this);
        
        renderer = new WallpaperGlRenderer(this, surface, new ConfigWallpaperSettings(this, this),
                true);
        
        setContentView(R.layout.pseudo_config);
        
        glView = findViewById(R.id.glview);
        
        // GLSurfaceView accepts the client version only before setRenderer is called, so both
        // settings come before setGlRenderer.
        glView.setEGLContextClientVersion(3);
        glView.setPreserveEGLContextOnPause(true);
        
        glView.setGlRenderer(renderer);
    }
    
    final void applyTheme()
    {
        boolean result = android.graphics.SkinSupport.applySkin(this);
        // A false result from the call above shows a toast and leaves the activity open.
        if (!result)
        {
            Toast.makeText(this, "Could not apply theme", Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        
        // Menu.add with only a title gives the item id 0, which onOptionsItemSelected treats as
        // the apply action.
        menu.add(R.string.config_action_apply_theme);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == 0)
        {
            applyTheme();
        }
        else
        {
            // Any other item, such as the home button, closes the activity.
            finish();
        }

        return true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        refreshSkins(true);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        if (glView != null)
        {
            glView.onResume();
            // The view resumes first, then the renderer, and the skin list is posted only after
            // both.
            renderer.resume();
            
            refreshSkins(false);
        }
    }
    
    private void refreshSkins(boolean force)
    {
        // With force false this runs only on the first call. onConfigurationChanged passes true so
        // that resources for the new configuration are parsed again.
        if (!configLoaded || force)
        {
            configLoaded = true;
            
            final List frames = collectSkinList(this);
            
            // Parsing happens on the calling thread; only the finished list is handed to the
            // renderer's queue.
            renderer.post(new SkinListTask(this, frames));
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        if (glView != null)
        {
            glView.onPause();
            // Pauses the view before the renderer, in the same order as onResume.
            renderer.pause();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (renderer != null)
        {
            renderer.destroy();
        }
    }
    
    private static List collectSkinList(Context context)
    {
        LoadableFrames parsed = LayoutFilter.parse(context,
                R.xml.wallpaper_selector_config);
        
        // Background frames first, then foreground frames.
        List frames = new ArrayList<>(parsed.backgroundFrames.size()
                + parsed.foregroundFrames.size());
        
        // All background frames precede all foreground frames. For example, two background frames
        // and one foreground frame give [bg0, bg1, fg0].
        frames.addAll(parsed.backgroundFrames);
        frames.addAll(parsed.foregroundFrames);
        
        return frames;
    }
    
    /**
     * @param context
     * @return true if any skin was found otherwise false
     */
    public static boolean hasSkins(Context context)
    {
        // Parses the whole selector config just to test for emptiness, so it costs as much as a
        // full load.
        return !collectSkinList(context).isEmpty();
    }
}
