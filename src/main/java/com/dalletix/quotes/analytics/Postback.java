/*
 * Constructing a Postback with a Tracker reads the "postback" asset and logs an install event that
 * carries the asset's content, but only when that content is non-empty.
 */
package com.dalletix.quotes.analytics;

import android.content.Context;

import com.dalletix.quotes.utils.FileUtils;

public class Postback {
    private static final String assetFile = "postback";

    public Postback(Context context, Tracker tracker) {
        trackInstall(context, tracker);
    }

    public Postback(Context context, String value) {

    }

    private void trackInstall(Context context, Tracker tracker) {
        String postbackUrl = FileUtils.readAsset(context, assetFile);
        // An empty asset skips logging.
        if (!postbackUrl.equals("")) {
            tracker.logInstall(postbackUrl);
        }
    }

}
