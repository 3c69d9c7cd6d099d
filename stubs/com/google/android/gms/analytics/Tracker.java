// Plain stand-in for the Google Analytics tracker, which can't be had here: hits would go to a
// service this host can't reach. Sending only logs the hit.
package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setCampaignParamsOnNextHit(Uri uri) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d(TAG, trackingId + " screen=" + screenName + " " + params);
    }
}
