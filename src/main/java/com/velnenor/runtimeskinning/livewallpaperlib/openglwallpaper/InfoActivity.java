/*
 * Launches a skin picker for this package, falling back to the live wallpaper chooser, then always
 * finishes, so the activity shows no UI of its own. onCreate first tries a single system activity
 * that resolves the APPLY_SKIN action, then two fixed picker components. Each attempt goes through
 * tryStartActivity, which turns any launch exception into false. The picker route is tried only
 * when the package declares the runtime skin permission. Otherwise openWallpaperChooser runs with
 * its own two-step fallback, as it also does when every picker fails and the wallpaper service is
 * not marked hidden.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import java.util.List;

/**
 * Starts a skin picker to apply the skin of this package. If none can be
 * started, the live wallpaper chooser is opened instead, unless the meta data
 * {@code com.velnenor.runtimeskinning.LIVE_WALLPAPER_VISIBILITY} of the
 * wallpaper service is {@code hidden}.
 * 
 */
public class InfoActivity extends Activity
{
    /**
     * Name of the wallpaper service class. It is used both to read the service's meta-data and as
     * the component preselected in the chooser.
     */
    private static final String serviceClassName =
            LiveWallpaperService.class.getName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is added; no content is ever set here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // hasRuntimeSkinPermission looks only at permissions declared in the manifest, not at
        // whether they are granted.
        if (hasRuntimeSkinPermission())
        {
            // Start the picker activity if possible
            Intent applySkinIntent = new Intent("com.velnenor.runtimeskinning.picker.intent.action.APPLY_SKIN").setData(Uri.parse("package:" + getPackageName()));
            
            boolean started = false;
            
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> matches = packageManager.queryIntentActivities(
                    applySkinIntent, 0);
            
            // Zero or several matches skip this branch, so the action intent is never resolved
            // through a chooser. Only a lone match from a system app is made explicit and started.
            if (matches.size() == 1)
            {
                // Start match if it is a system activity
                ResolveInfo resolveInfo = matches.get(0);
                // The null checks skip resolve entries that do not describe an activity or its
                // application.
                if (resolveInfo.activityInfo != null
                        && resolveInfo.activityInfo.applicationInfo != null
                        && ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM))
                {
                    
                    applySkinIntent.setComponent(new ComponentName(
                            resolveInfo.activityInfo.applicationInfo.packageName,
                            resolveInfo.activityInfo.name));
                    
                    started = tryStartActivity(applySkinIntent);
                }
            }
            
            if (!started)
            {
                // If there is no skin picker intent, let's try the specific
                // known activities
                started = tryLaunchPicker("com.velnenor.runtimeskinning.core", "com.velnenor.runtimeskinning.picker.SkinPickerActivity");
                
                if (!started)
                {
                    started = tryLaunchPicker("com.velnenor.runtimeskinning.picker", "com.velnenor.runtimeskinning.picker.SkinPickerActivity");
                }
            }
            
            if (!started)
            {
                // Example: with no picker installed and the meta-data set to hidden, the user only
                // sees a toast. Any other value, or no meta-data, opens the chooser instead.
                if (isWallpaperHidden())
                {
                    // Show error if no skin picker could be started and the
                    // wallpaper is hidden.
                    Toast.makeText(this, "Could not apply theme",
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    openWallpaperChooser();
                }
            }
        }
        else
        {
            openWallpaperChooser();
        }
        
        // Reached on every path, including after a successful launch, so this activity never stays
        // on the back stack.
        finish();
    }
    
    /**
     * Returns true only when the exact permission string is among the requested permissions. A
     * package lookup failure or a null array gives false.
     */
    private boolean hasRuntimeSkinPermission()
    {
        try
        {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            
            if (packInfo.requestedPermissions != null)
            {
                for (String perm : packInfo.requestedPermissions)
                {
                    if (perm.equals("com.velnenor.permission.RUNTIME_SKIN"))
                    {
                        return true;
                    }
                }
            }
        }
        catch (NameNotFoundException e)
        {}
        return false;
    }
    
    /**
     * Reads the service's meta-data. A missing service, a missing bundle or any value other than
     * hidden gives false.
     */
    private boolean isWallpaperHidden()
    {
        try
        {
            boolean hidden = false;
            ComponentName name = new ComponentName(this, serviceClassName);
            ServiceInfo info = getPackageManager().getServiceInfo(name,
                    PackageManager.GET_META_DATA);
            if (info.metaData != null)
            {
                String setting = info.metaData.getString("com.velnenor.runtimeskinning.LIVE_WALLPAPER_VISIBILITY");
                if (setting != null && setting.equals("hidden"))
                {
                    hidden = true;
                }
            }
            return hidden;
        }
        catch (NameNotFoundException e)
        {
            return false;
        }
    }
    
    /**
     * First asks for the live wallpaper preview with this package's service preselected, then for
     * the generic chooser. It shows a toast only when both fail to start.
     */
    private void openWallpaperChooser()
    {
        ComponentName name = new ComponentName(this.getPackageName(),
                serviceClassName);
        Intent liveWallpaperIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER").putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", name);
        
        boolean success = tryStartActivity(liveWallpaperIntent);
        if (!success)
        {
            Intent chooserIntent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            success = tryStartActivity(chooserIntent);

            if (!success)
            {
                Toast.makeText(this, "Could not open wallpaper",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * getActivityInfo throws NameNotFoundException when the component is not installed, which
     * falls through to false. An installed but non-exported activity also gives false, without any
     * attempt to start it.
     */
    private boolean tryLaunchPicker(String pkg, String activity)
    {
        try
        {
            ComponentName componentName = new ComponentName(pkg, activity);
            
            ActivityInfo info = getPackageManager().getActivityInfo(
                    componentName, 0);
            
            if (info.exported)
            {
                Intent skinPicker = new Intent().setClassName(pkg,
                        activity).setData(Uri.parse("package:" + getPackageName()))
                        .putExtra("com.velnenor.runtimeskinning.core.intent.extra.START_REASON", "introduce");
                
                return tryStartActivity(skinPicker);
            }
        }
        catch (NameNotFoundException e)
        {}
        
        return false;
    }
    
    /**
     * Catches every exception, such as ActivityNotFoundException or SecurityException, and reports
     * it as false so callers can chain fallbacks.
     */
    private boolean tryStartActivity(Intent intent)
    {
        boolean success = true;
        try
        {
            startActivity(intent);
        }
        catch (Exception e)
        {
            // Hard to guess what error can come from an activity...
            success = false;
        }
        
        return success;
    }
}
