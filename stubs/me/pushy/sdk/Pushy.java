// Plain stand-in for the Pushy push SDK, which can't be had here: pushes come from a server this
// host can't reach. register hands back a locally made device token and keeps it, so later calls
// return the same one; listening and the Wi-Fi policy do nothing.
package me.pushy.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public final class Pushy {

    private static final String PREFERENCES = "pushy_stand_in";
    private static final String KEY_TOKEN = "deviceToken";

    private Pushy() {
    }

    public static synchronized String register(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[11];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            token = hex.toString();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    public static void listen(Context context) {
    }

    public static void toggleWifiPolicyCompliance(boolean value, Context context) {
    }
}
