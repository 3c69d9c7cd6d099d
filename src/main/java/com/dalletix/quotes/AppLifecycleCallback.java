package com.dalletix.quotes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started and stopped activities. The app is in the foreground while at least one of its
 * activities is started.
 */
public class AppLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * The callback the application registered last; isInForeground() reads its counts.
     */
    private static AppLifecycleCallback sInstance;

    private int mStarted;
    private int mStopped;

    public AppLifecycleCallback() {
        sInstance = this;
    }

    /**
     * True while the app has a started activity, i.e. is in the foreground. False before the
     * application has registered a callback.
     */
    public static boolean isInForeground() {
        AppLifecycleCallback callback = sInstance;
        return callback != null && callback.mStarted > callback.mStopped;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++mStarted;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++mStopped;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
