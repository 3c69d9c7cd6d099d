// Plain stand-in for ExoPlayer's Util, part of the media player library, which can't be had here:
// only later builds are served, and none has the 2.5 API this app calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /**
     * "applicationName/versionName (Linux;Android release) ExoPlayerLib/2.5.4", with "?" for a
     * version name that can't be read.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") ExoPlayerLib/2.5.4";
    }
}
