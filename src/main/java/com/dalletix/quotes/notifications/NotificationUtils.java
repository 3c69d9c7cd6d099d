/*
 * Builds and posts the app's system notifications on one channel, and records each one it posts in
 * a map keyed by notification id. create makes an intent that opens MainActivity with the caller's
 * bundle plus run_type, picks an id, posts through NotificationManager and returns that id. cancel
 * and cancelAll remove notifications from both the system and the map. The map belongs to each
 * instance, so cancel only forgets entries made by the same object, while the NotificationManager
 * calls act on any id.
 */
package com.dalletix.quotes.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.dalletix.quotes.R;
import com.dalletix.quotes.ui.activity.MainActivity;

import java.util.HashMap;

public class NotificationUtils {

    private static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "likets_channel";
    public static final String REGISTERED = "__registered";
    private NotificationManager manager;
    private HashMap<Integer, android.app.Notification> notifications;

    /**
     * These are the run_type codes carried by push payloads and intents; of them, only
     * NEW_CONTENT_NOTIFICATION changes how create picks an id.
     */
    public static final int LIKE_NOTIFICATION       = 117;
    public static final int NEW_CONTENT_NOTIFICATION = 118;
    public static final int MODERATE_NOTIFICATION    = 120;
    public static final int PROMO_NOTIFICATION      = 119;
    public static final int WINNER_NOTIFICATION      = 121;
    public static final int UPDATE_NOTIFICATION      = 122;

    public NotificationUtils(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = new HashMap<>();
    }

    public int create(Context context, String message, int run_type, Bundle bundle) {
        String notificationTitle = context.getString(R.string.app_name);

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("run_type", run_type);
        // Notification channels exist only from Android O; calling createNotificationChannel again
        // with an existing id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            manager.createNotificationChannel(notificationChannel);
        }
        // New-content notifications share one fixed id so they replace each other
        int id = NotificationID.NEW_CONTENT_ID;
        // Example: every run_type other than 118 takes the next counter value, such as 2 then 3,
        // so those notifications stay on screen side by side.
        if (run_type != NEW_CONTENT_NOTIFICATION)  {
            id = NotificationID.getID();
        }
        // The notification id is the PendingIntent's request code, so each notification shown
        // keeps its own extras.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.ic_notify).setAutoCancel(true) // Remove notification after interaction.

                .setContentText(message).setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)).setWhen(System.currentTimeMillis()).setContentTitle(notificationTitle)
                .setDefaults(android.app.Notification.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true);
        // setChannelId repeats the channel id already given to the Builder constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);
        }
        android.app.Notification notification = notificationBuilder.build();
        // Posting under an id that is already shown replaces that notification, and put likewise
        // replaces the map entry for that id.
        manager.notify(id, notification);
        this.notifications.put(id, notification);

        return id;
    }

    /**
     * Removing an id that was never posted, or is already gone, leaves the map unchanged.
     */
    public void cancel(int id) {
        manager.cancel(id);
        this.notifications.remove(id);
    }

    /**
     * cancelAll removes every notification this app posted, including those from other
     * NotificationUtils instances, while clear only empties this instance's map.
     */
    public void cancelAll() {
        manager.cancelAll();
        this.notifications.clear();
    }

}
