/*
 * Decides in its constructor how one push payload is shown. Debug payloads are dropped. A like
 * push that arrives while the app is in the foreground becomes a local broadcast. Every other push
 * becomes a system notification built by NotificationUtils, carrying the payload's url, banner,
 * buttons and PROMOACTION values.
 */
package com.dalletix.quotes.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.dalletix.quotes.LiketsApp;

public class Notification {

    public Notification(Context context, Bundle extras) {
        // Fallback text used when the payload carries no message.
        String message = "Test notification";
        int run_type = extras.getInt("type", NotificationUtils.LIKE_NOTIFICATION);
        boolean debug = extras.getBoolean("debug", false);

        if (!debug) {
            if (extras.getString("message") != null) {
                message = extras.getString("message");
            }
            String url = extras.getString("url");

            // Example: run_type 117 with the app in front sends the "update_notification"
            // broadcast and posts nothing; the same push in the background, or a type such as 119,
            // takes the else branch.
            if (LiketsApp.isAppInForeground() && run_type == NotificationUtils.LIKE_NOTIFICATION){
                sendBroadcast(context, run_type);
            }else{
                Bundle bundle = new Bundle();
                // Promo pushes are recorded with the tracker before they are shown.
                if (run_type == NotificationUtils.PROMO_NOTIFICATION) {
                    LiketsApp.getInstance().getTracker().trackEvent("Promo", "ReceivedPush");
                }
                bundle.putString("url", url);
                boolean banner = extras.getBoolean("banner", true);
                boolean buttons = extras.getBoolean("buttons", true);
                bundle.putBoolean("banner", banner);
                bundle.putBoolean("buttons", buttons);
                bundle.putInt("PROMOACTION", extras.getInt("PROMOACTION", 109));

                NotificationUtils notificationUtils = new NotificationUtils(context);
                notificationUtils.create(context, message, run_type, bundle);
            }
        }
    }

    private void sendBroadcast(Context context, int run_type) {
        Intent intent = new Intent("update_notification");
        intent.putExtra("run_type", run_type);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
