/*
 * Requests at runtime every manifest permission this package has not yet been granted, then
 * closes. onCreate builds the list and either finishes at once or asks the system.
 * onRequestPermissionsResult finishes once the user has answered, whatever the answers were.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests all permissions listed in the manifest that have not been granted
 * yet.
 * 
 */
public class PermissionActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Runtime permission requests exist only from API 23, so older releases skip this whole
        // block and finish at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try
            {
                PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
                
                String[] permissions = packInfo.requestedPermissions;
                
                if (permissions == null)
                {
                    // No actual permissions required
                    finish();
                    return;
                }
                
                List<String> permissionsToRequest = new ArrayList<>();
                
                for (String permission : permissions)
                {
                    // Keeps only permissions not yet granted. For example, three declared
                    // permissions of which one is granted give a request for the other two.
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                    {
                        permissionsToRequest.add(permission);
                    }
                }
                
                if (permissionsToRequest.size() == 0)
                {
                    finish();
                }
                else
                {
                    // The request code 42 is not checked in the result callback, which handles
                    // every code the same way.
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 42);
                }
            }
            catch (NameNotFoundException e)
            {
                // Reached when the package's own info cannot be looked up; the activity closes
                // without requesting anything.
                finish();
            }
        }
        else
        {
            finish();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        for (int i = 0; i < permissions.length; i++)
        {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                Log.w("PermissionActivity", "Permission not granted: " + permissions[i]);
            }
        }
        
        // Closes regardless of how many permissions were denied.
        finish();
    }
}
