// Plain stand-in for the Firebase messaging service, which can't be had here: it is a client of
// the Google Play services app, which this host lacks. Nothing delivers to it by itself: the host
// (a test) hands it tokens and messages through onNewToken and onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
