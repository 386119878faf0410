/*
 * Posts a single chat notification that opens ChatListActivity when tapped. Sound and vibration
 * settings are read from shared preferences on each call, and both default to on. Every
 * notification uses the same id, so a new one replaces the previous one and cancel removes it.
 */
package com.jd.thirdpart.im.ui.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.jd.mutao.R;
import com.jd.thirdpart.im.ui.activity.ChatListActivity;

import java.util.Random;

/**
 * 发送通知类
 */
public class Notifier {

    private static final String LOGTAG = "TAG";

    private Context context;

    private SharedPreferences sharedPrefs;

    private NotificationManager notificationManager;

    private static final Random random = new Random(System.currentTimeMillis());

    private static final int ID_NOTIFICATION = 1028;

    public Notifier(Context context) {
        this.context = context;

        // Mode 0 is MODE_PRIVATE; the sound and vibrate settings are read from this file.
        this.sharedPrefs = context.getSharedPreferences("jd_im_sdk_client_preferences", 0);
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify(String title, String message) {
        Log.d(LOGTAG, "notify()...");

        // Display the notification
        if (this.isNotificationEnabled()) {
            Notification notification = new Notification();
            // Lights are always on. Vibration is OR-ed into these defaults below, while sound is
            // set as an explicit resource URI instead of a default.
            notification.defaults = Notification.DEFAULT_LIGHTS;

            if (this.isNotificationSoundEnabled()) {
                notification.sound = Uri.parse(
                        "android.resource://" + context.getPackageName() + "/2131034112");
            }

            if (this.isNotificationVibrateEnabled()) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            // Auto-cancel removes the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.when = System.currentTimeMillis();
            notification.tickerText = message;

            Intent notificationIntent = new Intent(this.context, ChatListActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notification.icon = R.drawable.ic_launcher;

            // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses the same pending
            // intent, updated to the latest intent.
            PendingIntent contentIntent =
                    PendingIntent.getActivity(this.context, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // setLatestEventInfo fills the title and text shown in the expanded notification and
            // attaches the tap action.
            notification.setLatestEventInfo(this.context, title, message, contentIntent);

            this.notificationManager.notify(ID_NOTIFICATION, notification);
        } else {
            Log.w(LOGTAG, "Notificaitons disabled.");
        }
    }

    public void cancel() {
        this.notificationManager.cancel(ID_NOTIFICATION);
    }

    private boolean isNotificationEnabled() {
        return true;
    }

    private boolean isNotificationSoundEnabled() {
        // A missing key counts as enabled, so sound plays until the setting is written as false.
        return this.sharedPrefs.getBoolean("SETTINGS_SOUND_ENABLED", true);
    }

    private boolean isNotificationVibrateEnabled() {
        return this.sharedPrefs.getBoolean("SETTINGS_VIBRATE_ENABLED", true);
    }
}
