/*
 * Runs a wallpaper host whose engine holds an OverlayRenderer and walks the foreground overlay
 * through the notification's three buttons: disabled, home only and everywhere. The walk also
 * covers the overlay permission, wallpaper visibility, hidden system UI, screen off and unlock,
 * and the notification being swiped away. After each step, assertState checks three things
 * together: which button shows its selected drawable, which of the overlay and watcher views are
 * attached, and whether the wallpaper surface or the overlay draws the foreground. Notification 9
 * is fetched again where reposting matters, and assertSame against an earlier fetch shows nothing
 * was reposted.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ga.xperiafluid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(this.app.getSystemService(android.app.NotificationManager.class));
    /**
     * Set at the start of the test and read by assertState and views().
     */
    private OverlayRenderer overlayRenderer;

    @Test
    public void overlayFollowsChoicePinAndLock() throws Exception {
        WallpaperHost host = new WallpaperHost(false);
        this.overlayRenderer = (OverlayRenderer) host.engine.renderer;
        // Without the overlay permission the stored default (home only) counts as disabled.
        Notification shown = this.notifications.getNotification(9);
        assertEquals("wallpaper", shown.getChannelId());
        assertEquals(R.layout.notification_foreground, shown.bigContentView.getLayoutId());
        // Index 0 means the disable button is highlighted, with neither the overlay nor the
        // watcher attached.
        assertState(0, false, false);
        host.show(1080, 1920);
        // "Everywhere" asks for the permission and stores the choice; the state stays.
        click(R.id.notification_foreground_enable);
        // With no overlay permission, choosing "everywhere" starts the system's permission screen
        // but stores the choice anyway.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(this.app).getNextStartedActivity().getAction());
        assertEquals(ForegroundChoice.ENABLED.ordinal(), storedChoice());
        assertSame(shown, this.notifications.getNotification(9));
        // Back with it, "everywhere" shows the overlay even while the wallpaper is hidden.
        ShadowSettings.setCanDrawOverlays(true);
        host.setVisible(false);
        // Index 2 is "everywhere": the overlay and watcher stay attached even with the wallpaper
        // hidden.
        assertState(2, true, true);
        host.setVisible(true);
        // Fetched again so the later assertSame compares against the notification as it stands
        // after the visibility change.
        shown = this.notifications.getNotification(9);

        // Hidden system UI pins the wallpaper and the lock screen hides the overlay; neither reposts.
        View watcher = (View) WallpaperHost.get(OverlayRenderer.class, this.overlayRenderer, "stateWatcher");
        // The fullscreen flag detaches the overlay and leaves the watcher attached; clearing the
        // flag reattaches the overlay.
        watcher.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertState(2, false, true);
        watcher.dispatchSystemUiVisibilityChanged(0);
        assertState(2, true, true);
        // The power manager must read as not interactive when the screen-off broadcast arrives,
        // for the overlay to be removed.
        shadowOf(this.app.getSystemService(PowerManager.class)).setIsInteractive(false);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertState(2, false, true);
        broadcast(Intent.ACTION_USER_PRESENT);
        assertState(2, true, true);
        assertSame(shown, this.notifications.getNotification(9));

        click(R.id.notification_foreground_disable);
        assertState(0, false, false);
        // Disabling drops the overlay view reference as well as detaching it.
        assertSame(null, this.overlayRenderer.overlayView);
        click(R.id.notification_foreground_enable_home);
        assertState(1, true, true);
        host.setVisible(false);
        // With "home only", hiding the wallpaper detaches the overlay while the watcher stays
        // attached.
        assertState(1, false, true);
        host.setVisible(true);

        // Swiped away: no more choices or posts; destroy drops the windows and the notification.
        shown = this.notifications.getNotification(9);
        // Firing the delete intent acts as a swipe-away; idling the looper delivers it before the
        // next broadcast.
        shown.deleteIntent.send();
        ShadowLooper.idleMainLooper();
        broadcast("actionDisableForeground");
        // After the swipe, the disable broadcast leaves the "home only" state unchanged.
        assertState(1, true, true);
        assertSame(shown, this.notifications.getNotification(9));
        host.engine.onDestroy();
        assertEquals(0, views().size());
        // Destroying the engine must leave no attached views and no posted notifications.
        assertEquals(0, this.notifications.size());
    }

    /** The highlighted button, whether the overlay is attached, and whether the pin watcher is. */
    private void assertState(int selected, boolean overlay, boolean watcher) throws Exception {
        // buttons and highlights line up by index: when selected is 1, only the home button may
        // show the home_selected drawable.
        int[] buttons = {R.id.notification_foreground_disable, R.id.notification_foreground_enable_home, R.id.notification_foreground_enable};
        int[] highlights = {R.drawable.disable_selected, R.drawable.home_selected, R.drawable.enable_selected};
        for (int i = 0; i < 3; i++) {
            ImageView button = content().findViewById(buttons[i]);
            assertEquals(i == selected, shadowOf(button.getDrawable()).getCreatedFromResId() == highlights[i]);
        }
        List<View> views = views();
        assertEquals(overlay, views.contains(this.overlayRenderer.overlayView));
        // The watcher counts as attached when the view count is 2 with the overlay or 1 without
        // it; with the overlay and watcher both attached there are 2 views.
        assertEquals(watcher, views.size() == (overlay ? 2 : 1));
        // The foreground renderer draws in one place: the overlay or the wallpaper surface.
        assertSame(overlay ? null : this.overlayRenderer.renderer,
                WallpaperHost.get(WallpaperSurface.class, this.overlayRenderer.renderable, "foreground"));
    }

    private View content() {
        // Inflates the big content view of the latest notification 9 on each call, so every check
        // reads the current post.
        return this.notifications.getNotification(9).bigContentView.apply(this.app, new FrameLayout(this.app));
    }

    private void click(int button) {
        content().findViewById(button).performClick();
        // Idling runs the main-thread work posted by the click before the state is checked.
        ShadowLooper.idleMainLooper();
    }

    private void broadcast(String action) {
        this.app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    private int storedChoice() {
        // -1 is returned only when no choice has been stored.
        return PreferenceManager.getDefaultSharedPreferences(this.app).getInt("foregroundEnabledState", -1);
    }

    private List<View> views() {
        // The shadow window manager lists the views added through the renderer's window manager.
        return ((ShadowWindowManagerImpl) Shadow.extract(this.overlayRenderer.windowManager)).getViews();
    }
}
