// Plain stand-in for the Facebook app events logger, which can't be had here: events go to a
// service this host can't reach. Activating the app starts the stand-in SDK, keeping its context.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
    }
}
