/*
 * Reacts to package broadcasts by reading the "postback" asset and logging its content to the
 * app's tracker. A replaced-package broadcast is logged as a reinstall and a removed-package
 * broadcast as an uninstall. The install path sets the tracker's campaign string from the "utm"
 * asset before constructing a Postback, which logs the install.
 */
package com.dalletix.quotes.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.utils.FileUtils;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action != null) {
            Log.d(Tracker.TAG, "Install App: " + action);
            // Any action other than the three listed is ignored.
            switch (action) {
                case Intent.ACTION_MY_PACKAGE_REPLACED:
                case Intent.ACTION_PACKAGE_REPLACED:
                    update(context);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    uninstall(context);
                    break;
            }
        }
    }

    private Tracker getTracker() {
        // The tracker comes from the application singleton, so the receiver has no tracker state
        // of its own.
        return LiketsApp.getInstance().getTracker();
    }

    private void update(Context context) {
        String postback = FileUtils.readAsset(context, "postback");
        // An empty asset means no postback is configured, and no event is sent.
        if (!postback.equals("")) {
            getTracker().logUpdate(postback);
        }
    }

    private void install(Context context) {
        String utm = FileUtils.readAsset(context, "utm");
        if (utm.length() != 0) {
            getTracker().setUtm(utm);
            // setUtm runs before the Postback constructor logs the install, so the install event
            // carries the campaign parameters.
            new Postback(context, getTracker());
        }
    }

    private void uninstall(Context context) {
        String postback = FileUtils.readAsset(context, "postback");
        if (!postback.equals("")) {
            getTracker().logUninstall(postback);
        }
    }
}
