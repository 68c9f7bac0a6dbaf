/*
 * Checks that starting LiveWallpaperService opens PermissionActivity in a new task, that the
 * activity asks only for permissions not yet granted, and that it finishes once the result comes
 * back or at once when nothing is missing.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String RUNTIME_SKIN = "com.velnenor.permission.RUNTIME_SKIN";

    @Test
    public void serviceStartRequestsTheMissingPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(LiveWallpaperService.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // A start from a service context needs FLAG_ACTIVITY_NEW_TASK, as no activity task is
        // there to join.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Granting SYSTEM_ALERT_WINDOW first shows that granted permissions are left out: the
        // request holds only RUNTIME_SKIN.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {RUNTIME_SKIN}, request.requestedPermissions);
        assertEquals(42, request.requestCode);
        assertFalse(activity.isFinishing());
        // A denied result still makes the activity finish, since it asks only once.
        activity.onRequestPermissionsResult(42, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());

        shadowOf(app).grantPermissions(RUNTIME_SKIN);
        // With every permission granted, a fresh activity makes no request and finishes during
        // setup.
        activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }
}
