// Plain stand-in for the Facebook SDK entry point, which can't be had here: sign-in goes to a
// service this host can't reach. It keeps the application context it was started with.
package com.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
     * The URL-safe Base64 SHA-1 of the app's first signing certificate, or "" when the package
     * carries no signature.
     */
    public static String getApplicationSignature(Context context) {
        try {
            @SuppressWarnings("deprecation")
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(signature.toByteArray());
            return Base64.encodeToString(digest.digest(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return "";
        }
    }
}
