// Plain stand-in for ExoPlayer's Util, part of the media player library, which can't be had here:
// only later builds are served, and none has the 2.5 API this app calls.
package com.google.android.exoplayer2.util;

import android.content.Context;

public final class Util {

    private Util() {
    }

    /**
     * A plain value: the application name.
     */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName;
    }
}
