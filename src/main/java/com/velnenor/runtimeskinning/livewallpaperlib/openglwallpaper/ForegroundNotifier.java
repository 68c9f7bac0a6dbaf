/*
 * Restores the stored foreground choice into a ForegroundStateMachine. On the first run ever, it
 * also shows a notification whose three buttons let the user switch that choice. The constructor
 * decides once whether the notification is active, and onForegroundStateChanged then reposts it
 * whenever a new state's user choice differs from the last one shown. Button taps arrive as
 * broadcasts at this same object, registered on the given context. onReceive updates the state
 * machine and persists the choice. A swipe-away or dismissNotification unregisters the receiver
 * and stops further posts.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.ga.xperiafluid.R;

public final class ForegroundNotifier extends BroadcastReceiver {
    private final Context context;
    private final ForegroundStateMachine stateMachine;
    /**
     * True only from first-run construction until dismissal; once false, no later state posts the
     * notification again.
     */
    private boolean notificationShown;
    private boolean receiverRegistered;
    /**
     * The last user choice posted. It starts null, so the first state change always posts.
     */
    private ForegroundChoice currentState;

    public ForegroundNotifier(Context context, ForegroundStateMachine stateMachine) {
        this.context = context;
        this.stateMachine = stateMachine;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The choice is stored as an enum ordinal, so reordering ForegroundChoice changes what
        // stored values mean. A missing key defaults to ENABLED_IN_HOME.
        int choice = preferences.getInt(
                "foregroundEnabledState", ForegroundChoice.ENABLED_IN_HOME.ordinal());
        ForegroundChoice[] values = ForegroundChoice.values();
        // An out-of-range ordinal, such as a negative value, falls back to ENABLED_IN_HOME instead
        // of throwing.
        if (choice < 0 || choice >= values.length) {
            this.stateMachine.setUserChoice(ForegroundChoice.ENABLED_IN_HOME);
        } else {
            this.stateMachine.setUserChoice(values[choice]);
        }

        boolean hasShownMessage = preferences.getBoolean("hasShownNotification", false);
        // The flag is written before anything is posted, so the notification appears on the first
        // construction only.
        if (!hasShownMessage) {
            setReceiverRegistered(true);
            notificationShown = true;
            preferences.edit()
                .putBoolean("hasShownNotification", true)
                .apply();
        } else {
            notificationShown = false;
        }
    }

    public final void onForegroundStateChanged(ForegroundState state) {
        // Only a change in the user choice reposts; changes in window usage or background
        // visibility alone are ignored.
        if (notificationShown && currentState != state.userChoice) {
            currentState = state.userChoice;

            int descRes;
            int titleRes;

            int disableRes = R.drawable.disable_default;
            int homeRes = R.drawable.home_default;
            int enableRes = R.drawable.enable_default;

            // ENABLED highlights the enable icon and offers to disable. DISABLED and
            // ENABLED_IN_HOME each highlight their own icon and offer to enable.
            if (currentState == ForegroundChoice.ENABLED) {
                titleRes = R.string.foreground_notification_disable_title;
                descRes = R.string.foreground_notification_disable_body;

                disableRes = R.drawable.disable_default;
                homeRes = R.drawable.home_default;
                enableRes = R.drawable.enable_selected;
            } else {
                if (currentState == ForegroundChoice.DISABLED) {
                    disableRes = R.drawable.disable_selected;
                } else {
                    homeRes = R.drawable.home_selected;
                }

                titleRes = R.string.foreground_notification_enable_title;
                descRes = R.string.foreground_notification_enable_body;
            }

            // All four intents use request code 0; they stay distinct PendingIntents because their
            // actions differ.
            PendingIntent disableIntent = PendingIntent.getBroadcast(
                    context, 0, new Intent("actionDisableForeground"), 0);
            PendingIntent enableIntent = PendingIntent.getBroadcast(
                    context, 0, new Intent("actionEnableForeground"), 0);
            PendingIntent enableHomeIntent = PendingIntent.getBroadcast(
                    context, 0, new Intent("actionEnableHomeForeground"), 0);
            PendingIntent dismissIntent = PendingIntent.getBroadcast(
                    context, 0, new Intent("actionDismissNotification"), 0);

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.notification_foreground);
            views.setTextViewText(R.id.notification_foreground_title,
                    context.getString(titleRes));
            views.setTextViewText(R.id.notification_foreground_body,
                    context.getString(descRes));
            views.setImageViewResource(R.id.notification_foreground_disable, disableRes);
            views.setImageViewResource(R.id.notification_foreground_enable_home, homeRes);
            views.setImageViewResource(R.id.notification_foreground_enable, enableRes);

            views.setOnClickPendingIntent(R.id.notification_foreground_disable, disableIntent);
            views.setOnClickPendingIntent(R.id.notification_foreground_enable, enableIntent);
            views.setOnClickPendingIntent(R.id.notification_foreground_enable_home, enableHomeIntent);

            Notification.Builder builder;
            NotificationManager nm =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a notification needs a channel, so the low-importance channel is created
            // before building.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel =
                        new NotificationChannel("wallpaper", "Wallpaper",
                                NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(channel);
                builder = new Notification.Builder(context, "wallpaper");
            } else {
                builder = new Notification.Builder(context);
            }

            builder
                    .setSmallIcon(R.drawable.ic_style_white_24dp)
                    .setContentTitle(context.getString(titleRes))
                    .setContentText(context.getString(descRes))
                    .setPriority(Notification.PRIORITY_MIN)
                    .setDeleteIntent(dismissIntent)
                    .setAutoCancel(false);

            Notification notification = builder.build();
            // The RemoteViews layout becomes the expanded view, while the collapsed notification
            // uses the plain title and text.
            notification.bigContentView = views;

            // Id 9 is shared with dismissNotification, and each post replaces the previous
            // notification.
            nm.notify(9, notification);
        }
    }

    public final void dismissNotification() {
        setReceiverRegistered(false);
        notificationShown = false;

        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context
                        .NOTIFICATION_SERVICE);
        nm.cancel(9);
    }

    private void setReceiverRegistered(boolean registered) {
        // Prevents registering twice or unregistering a receiver that is not registered, which
        // would throw.
        if (receiverRegistered != registered) {
            receiverRegistered = registered;

            if (receiverRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction("actionDisableForeground");
                filter.addAction("actionEnableForeground");
                filter.addAction("actionEnableHomeForeground");
                filter.addAction("actionDismissNotification");

                context.registerReceiver(this, filter);
            } else {
                context.unregisterReceiver(this);
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ForegroundChoice newState;
        switch (intent.getAction()) {
            // Any unknown action is treated as disable, because default shares the first case.
            default:
            case "actionDisableForeground":
                newState = ForegroundChoice.DISABLED;
                break;
            case "actionEnableHomeForeground":
                // The enabling choices first open the overlay permission screen if it is needed.
                // The choice is applied regardless, and the state machine maps it to DISABLED
                // while overlays are not allowed.
                requestOverlayPermission();
                newState = ForegroundChoice.ENABLED_IN_HOME;
                break;
            case "actionEnableForeground":
                requestOverlayPermission();
                newState = ForegroundChoice.ENABLED;
                break;
            // The delete intent stops further updates without changing or saving the choice.
            case "actionDismissNotification":
                setReceiverRegistered(false);
                notificationShown = false;
                return;
        }

        stateMachine.setUserChoice(newState);
        // Persisted as the ordinal that the constructor reads back.
        PreferenceManager.getDefaultSharedPreferences(this.context)
                .edit()
                .putInt("foregroundEnabledState", newState.ordinal())
                .apply();
    }

    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                try {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    // Required because the context here need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException ignore) {
                    // Ignored when no activity handles the intent.
                }
            }
        }
    }
}
