package com.dalletix.quotes.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is null when the extra is missing. SharedPreferences treats putString with null as
        // removing the key.
        String utm = intent.getStringExtra("referrer");
        // saves the referrer string to prefs
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The referrer is stored under "utm", where LiketsApp.getTracker reads it.
        editor.putString("utm", utm);
        // apply writes to disk in the background and does not wait.
        editor.apply();
    }

}
