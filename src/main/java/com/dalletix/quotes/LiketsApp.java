/*
 * Sets up app-wide services at process start (crash reporting, analytics, the Picasso image cache)
 * and keeps a static instance through which other code reaches the API client, the database, the
 * session token, the saved push token and the current user. Media playback gets data sources from
 * buildDataSourceFactory, which share one disk cache under cacheDir/media. That cache is limited
 * to 100 MB with least-recently-used eviction, and cache files are split at 50 MB. The static
 * accessors depend on onCreate having stored the instance first, and getPreferenceManager builds
 * its manager from that instance on first use.
 */
package com.dalletix.quotes;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.dalletix.quotes.analytics.Tracker;
import com.dalletix.quotes.api.ApiInterface;
import com.dalletix.quotes.api.ApiLikets;
import com.dalletix.quotes.api.Util;
import com.dalletix.quotes.db.AppDatabase;
import com.dalletix.quotes.models.User;
import com.dalletix.quotes.ui.activity.UserInfoInterface;
import com.dalletix.quotes.utils.PreferenceManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class LiketsApp extends MultiDexApplication implements UserInfoInterface {

    private ApiInterface apiInterface = ApiLikets.getClient().create(ApiInterface.class);
    public static LiketsApp liketsApp;
    private User user;

    private DefaultDataSourceFactory dataSourceFactory;

    /**
     * Evicts least-recently-used entries once the media cache passes CACHE_SIZE_BYTES. The
     * constant is a compile-time constant, so it is already usable here even though it is declared
     * on the next line.
     */
    LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(CACHE_SIZE_BYTES);
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes. The product fits in an int before it is widened to
     * long.
     */
    private static final long CACHE_SIZE_BYTES = 100 * 1024 * 1024;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. CacheDataSink splits data longer than this across
     * several cache files.
     */
    private static final long MAX_FILE_SIZE = 50 * 1024 * 1024;

    private SimpleCache simpleCache;
    private static PreferenceManager sPreferenceManager;
    private static Tracker sTracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files as soon as the base context exists, before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so that getInstance and getPreferenceManager return a usable object for
        // the rest of onCreate and afterwards.
        liketsApp = this;
        registerActivityLifecycleCallbacks(new AppLifecycleCallback());

        Fabric.with(this, new Crashlytics());

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10)
                .withLogEnabled(true)
                .withLogLevel(Log.VERBOSE)
                .build(this, "FLURRY_API_KEY");

        // getTracker only builds a Tracker when none exists, reading the "utm" value from default
        // shared preferences, or "" if it was never saved.
        sTracker = getTracker();
        AppEventsLogger.activateApp(this);

        // Create Picasso instance with cache
        Picasso.Builder builder = new Picasso.Builder(this);
        final File file = new File(getApplicationContext().getCacheDir(), "img");
        // Picasso's disk cache lives in cacheDir/img and is capped at 100 MB, the same as the
        // media cache.
        OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(file, 100 * 1024 * 1024);
        builder.downloader(okHttp3Downloader);
        Picasso picasso = builder.build();
        // Must run before any Picasso.with call; Picasso refuses a singleton once its default one
        // has been created.
        Picasso.setSingletonInstance(picasso);
    }

    public ApiInterface getApiInterface() {
        return apiInterface;
    }

    public AppDatabase getAppDatabase() {
        return AppDatabase.getInstance();
    }

    public boolean isDemoMode() {
        // With no session token the app counts as being in demo mode.
        return Util.INSTANCE.getToken() == null;
    }

    /**
     * Each call to the returned factory builds a new CacheDataSource that reads from the shared
     * cache and fetches misses through the upstream factory. The context, userAgent and meter
     * passed on the first call create the shared upstream factory; on later calls these arguments
     * are ignored.
     */
    public DataSource.Factory buildDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter meter) {
        return () -> {
            File downloadDirectory = new File(context.getApplicationContext().getCacheDir(), "media");
            // Players' loader threads may get here at once; one cache is made for the directory.
            synchronized (this) {
                if (simpleCache == null) {
                    simpleCache = new SimpleCache(downloadDirectory, evictor);
                }
                if (dataSourceFactory == null) {
                    dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, meter);
                }
            }
            // FLAG_IGNORE_CACHE_ON_ERROR makes a read that fails in the cache fall back to
            // upstream for the rest of that request. No event listener is attached.
            return new CacheDataSource(simpleCache, dataSourceFactory.createDataSource(), new FileDataSource(), new CacheDataSink(simpleCache, MAX_FILE_SIZE),
                    CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
        };
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public User getCurrentUser() {
        return user;
    }

    public static LiketsApp getInstance() {
        return liketsApp;
    }

    public static PreferenceManager getPreferenceManager() {
        // Lazy and unsynchronized; needs getInstance to be non-null, so it works only after
        // onCreate has run.
        if (sPreferenceManager == null) {
            sPreferenceManager = new PreferenceManager(getInstance());
        }
        return sPreferenceManager;
    }

    public String getToken() {
        return Util.INSTANCE.getToken();
    }

    public void setToken(String token) {
        Util.INSTANCE.setToken(token);
    }

    public String getDeviceToken() {
        return getPreferenceManager().getString("deviceToken");
    }

    public boolean getDeviceTokenType() {
        // Reports whether the saved device token came from Firebase. It is false when no token has
        // been saved.
        return getPreferenceManager().getBoolean("deviceTokenFirebase", false);
    }

    /**
     * Saves the token and its type together, so getDeviceToken and getDeviceTokenType describe the
     * same token.
     */
    public void saveDeviceToken(String deviceToken, boolean typeFirebase) {
        getPreferenceManager().putString("deviceToken", deviceToken);
        getPreferenceManager().putBoolean("deviceTokenFirebase", typeFirebase);
    }

    public static boolean isAppInForeground() {
        return AppLifecycleCallback.isInForeground();
    }

    /**
     * synchronized so that two threads calling at once build only one Tracker.
     */
    public synchronized Tracker getTracker() {
        if (sTracker == null) {
            SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String utm = settings.getString("utm", "");

            sTracker = new Tracker(this, utm);
        }
        return sTracker;
    }

}
