/*
 * Tests which activity InfoActivity starts. Each test registers picker packages and intent
 * handlers in Robolectric's package manager, then calls launch() and checks the intent that was
 * started. The first test covers the order of pickers, the rule that an APPLY_SKIN handler counts
 * only as a system app, and skipping pickers once the RUNTIME_SKIN request is gone. The second
 * covers the fallbacks when there is no picker: the live-wallpaper change screen, the generic
 * chooser, and the toasts when nothing resolves. Packages and handlers added by one step stay for
 * the later steps of the same test, so the order of the steps matters.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * Each constant is a package name and also the prefix of action and extra names; the picker
     * activity's class name is always under PICKER, even when it is installed in CORE.
     */
    private static final String CORE = "com.velnenor.runtimeskinning.core", PICKER = "com.velnenor.runtimeskinning.picker";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every package, activity and resolve entry the tests add goes through this shadow and stays
     * for the rest of the test.
     */
    private final ShadowPackageManager packages = shadowOf(this.app.getPackageManager());

    /** Launches InfoActivity, which must finish; returns what it started, or null. */
    private Intent launch() {
        assertTrue(Robolectric.buildActivity(InfoActivity.class).setup().get().isFinishing());
        // getNextStartedActivity takes the started intents off a queue, so each launch sees only
        // what this run of the activity started.
        return shadowOf(this.app).getNextStartedActivity();
    }

    /**
     * Installs the package and registers its picker activity; calling it again for the same
     * package updates the activity, as the call at the CORE re-add does to export it.
     */
    private void addPicker(String pkg, boolean exported) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        this.packages.installPackage(info);
        ActivityInfo picker = new ActivityInfo();
        picker.packageName = pkg;
        picker.name = PICKER + ".SkinPickerActivity";
        picker.exported = exported;
        this.packages.addOrUpdateActivity(picker);
    }

    /**
     * The ApplicationInfo flags start at zero, so the handler is not a system app until a step
     * sets FLAG_SYSTEM on it.
     */
    private static ResolveInfo handler(String name) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "sys";
        handler.activityInfo.name = name;
        handler.activityInfo.applicationInfo = new ApplicationInfo();
        handler.activityInfo.applicationInfo.packageName = "sys";
        return handler;
    }

    @Test
    public void startsTheFirstPickerThatCanApplyTheSkin() {
        // An unexported picker is passed over, so the exported one in PICKER is started.
        addPicker(CORE, false);
        addPicker(PICKER, true);
        Intent started = launch();
        assertEquals(new ComponentName(PICKER, PICKER + ".SkinPickerActivity"), started.getComponent());
        assertEquals(Uri.parse("package:com.ga.xperiafluid"), started.getData());
        assertEquals("introduce", started.getStringExtra(CORE + ".intent.extra.START_REASON"));
        // With both pickers exported, CORE's is chosen, so CORE comes first in the order that is
        // tried.
        addPicker(CORE, true);
        assertEquals(CORE, launch().getComponent().getPackageName());

        // A lone APPLY_SKIN handler is used only when it is a system app.
        Intent apply = new Intent(PICKER + ".intent.action.APPLY_SKIN", Uri.parse("package:com.ga.xperiafluid"));
        ResolveInfo handler = handler("sys.Apply");
        this.packages.addResolveInfoForIntent(apply, handler);
        // Without FLAG_SYSTEM the APPLY_SKIN handler is ignored and CORE's picker still wins.
        assertEquals(CORE, launch().getComponent().getPackageName());
        handler.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // The resolve list is set again so that it holds the handler now flagged as a system app,
        // which is then preferred over both pickers.
        this.packages.setResolveInfosForIntent(apply, List.of(handler));
        started = launch();
        assertEquals(apply.getAction(), started.getAction());
        assertEquals(new ComponentName("sys", "sys.Apply"), started.getComponent());
        assertEquals(apply.getData(), started.getData());

        // Without the RUNTIME_SKIN request no picker is tried.
        this.packages.getInternalMutablePackageInfo("com.ga.xperiafluid").requestedPermissions = null;
        // With requestedPermissions cleared, both exported pickers are skipped and the wallpaper
        // change screen is started.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", launch().getAction());
    }

    @Test
    public void withoutPickerFallsBackToTheWallpaperChooser() {
        // No picker is installed, so the change screen is started and given this package's
        // LiveWallpaperService as the component.
        Intent started = launch();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", started.getAction());
        assertEquals(new ComponentName("com.ga.xperiafluid", LiveWallpaperService.class.getName()),
                started.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        // Nothing handles the preview: the generic chooser, then the toast.
        shadowOf(this.app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves throws, which moves
        // InfoActivity on to its next fallback.
        Intent chooser = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        this.packages.addResolveInfoForIntent(chooser, handler("sys.Chooser"));
        assertEquals(chooser.getAction(), launch().getAction());
        // Once the chooser handler is removed nothing resolves, so no intent is started and the
        // toast is shown instead.
        this.packages.removeResolveInfosForIntent(chooser, "sys");
        assertNull(launch());
        assertEquals("Could not open wallpaper", ShadowToast.getTextOfLatestToast());

        // A hidden wallpaper only shows that the theme could not be applied.
        shadowOf(this.app).checkActivities(false);
        // services[0] is taken as the wallpaper service; with its visibility meta-data set to
        // hidden, nothing is started even though starts no longer throw.
        ServiceInfo service = this.packages.getInternalMutablePackageInfo("com.ga.xperiafluid").services[0];
        service.metaData = new Bundle();
        service.metaData.putString("com.velnenor.runtimeskinning.LIVE_WALLPAPER_VISIBILITY", "hidden");
        this.packages.addOrUpdateService(service);
        assertNull(launch());
        assertEquals("Could not apply theme", ShadowToast.getTextOfLatestToast());
    }
}
