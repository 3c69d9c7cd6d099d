// Plain stand-in for the Facebook SDK entry point, which can't be had here: sign-in goes to a
// service this host can't reach. It keeps the application context it was started with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Keeps the application context; AppEventsLogger.activateApp calls this.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Null until sdkInitialize has run.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * A plain value: this host signs no package.
     */
    public static String getApplicationSignature(Context context) {
        return "";
    }
}
