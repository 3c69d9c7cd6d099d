/*
 * Receives Firebase Cloud Messaging events for the app. On a new token it stores the token through
 * LiketsApp and then registers it with the server through a synchronous execute() call. On each
 * message it copies the data payload into a Bundle and converts its string values to typed ones.
 * It then hands the Bundle to Notification, which decides how the push is shown.
 */
package com.dalletix.quotes.notifications;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalletix.quotes.LiketsApp;

import java.io.IOException;

public class LiketsFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebasePush";

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    /**
     * Saves the token locally before sending it, so it is kept even when the request fails; an
     * IOException is printed and dropped, and the call blocks the thread that invoked onNewToken.
     */
    private void sendRegistrationToServer(String token) {
        try {
            LiketsApp.getInstance().saveDeviceToken(token, true);
            LiketsApp.getInstance().getApiInterface().registerDevice(token, true).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "From: " + message.getFrom());

        // toIntent puts the message data into Intent extras, so every payload value arrives here
        // as a string.
        Bundle dataBundle = message.toIntent().getExtras();
        if (dataBundle != null) {
            dataBundle = modifyBundle(dataBundle);
            new Notification(getApplicationContext(), dataBundle);
        }
        super.onMessageReceived(message);
    }

    // Push data arrives as strings; convert the known keys to their typed values
    private Bundle modifyBundle(Bundle bundle) {

        // Missing keys get defaults: type LIKE_NOTIFICATION (117), buttons and banner true, debug
        // false, PROMOACTION 109. A present but non-numeric type or PROMOACTION makes
        // Integer.parseInt throw NumberFormatException, and Boolean.parseBoolean gives false for
        // anything but "true", ignoring case.
        int run_type = Integer.parseInt(bundle.getString("type", String.valueOf(NotificationUtils.LIKE_NOTIFICATION)));

        bundle.putInt("type", run_type);
        bundle.putBoolean("buttons", Boolean.parseBoolean(bundle.getString("buttons", String.valueOf(true))));
        bundle.putBoolean("banner", Boolean.parseBoolean(bundle.getString("banner", String.valueOf(true))));
        bundle.putBoolean("debug", Boolean.parseBoolean(bundle.getString("debug", String.valueOf(false))));
        bundle.putInt("PROMOACTION", Integer.parseInt(bundle.getString("PROMOACTION", String.valueOf(109))));

        return bundle;
    }

}
