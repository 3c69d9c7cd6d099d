package com.dalletix.quotes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the default SharedPreferences, the same file InstallReferrerReceiver and
 * LiketsApp.getTracker use. Writes are applied in the background.
 */
public class PreferenceManager {

    private final SharedPreferences mPreferences;

    public PreferenceManager(Context context) {
        mPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null when the key was never stored.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
