/*
 * Sends app analytics to both Google Analytics and Firebase Analytics, and starts Crashlytics
 * during construction. Each event goes to Google Analytics with campaign parameters parsed from
 * the utm string and, once setExperiment has been called, two experiment custom dimensions. The
 * same event goes to Firebase under the type as its event name, with the action in an "action"
 * parameter. setUtm and setExperiment affect only hits built after they are called. Timing hits go
 * to Google Analytics only.
 */
package com.dalletix.quotes.analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalletix.quotes.LiketsApp;

import io.fabric.sdk.android.Fabric;

public class Tracker {
    /**
     * The constants that follow serve as event categories, that is, the type argument of the event
     * methods.
     */
    public static final String TAG = "Tracker";
    public static final String ERROR = "Error";
    public static final String PERMISSION = "Permission";
    public static final String RATING = "Rating";
    public static final String HELP = "Tutorial";
    public static final String CONNECTION = "Connection";
    public static final String MENU = "Menu";
    public static final String PROFILE = "Profile";
    public static final String START = "Start";
    public static final String MAIN = "Main";
    public static final String UPLOAD = "Upload";
    public static final String LOAD = "LoadTime";
    public static final String CONTENT = "Content";
    public static final String FAVORITES = "Favorites";
    public static final String LOGIN = "Login";
    private GoogleAnalytics sAnalytics;
    /**
     * Cached on the instance, so repeated getGoogleAnalyticsTracker calls on one Tracker return
     * the same Google Analytics tracker.
     */
    private com.google.android.gms.analytics.Tracker sTracker;
    private String utm = "";
    private com.google.android.gms.analytics.Tracker mGoogleAnalyticsTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String experimentName;
    private String experimentVariant;

    public Tracker(Activity activity, String ref) {
        newTracker(activity.getApplicationContext(), ref);
    }

    public Tracker(Context context, String ref) {
        newTracker(context, ref);
    }

    /**
     * The application context must be a LiketsApp, or the cast below throws ClassCastException.
     */
    private void newTracker(Context context, String ref) {
        // The referrer string becomes the campaign source for every later hit until setUtm
        // replaces it.
        this.utm = ref;

        Log.d(TAG, "init Firebase Analytics");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Log.d(TAG, "init Google Analytics");
        sAnalytics = GoogleAnalytics.getInstance(context.getApplicationContext());
        mGoogleAnalyticsTracker = getGoogleAnalyticsTracker((LiketsApp) context.getApplicationContext());
        mGoogleAnalyticsTracker.enableAdvertisingIdCollection(true);
        // With a non-empty referrer, the next hit also carries campaign parameters parsed as a
        // Uri; with an empty referrer this step is skipped.
        if (this.utm.length() != 0) {
            mGoogleAnalyticsTracker.setCampaignParamsOnNextHit(Uri.parse(ref));
        }
        Log.d(TAG, "init Crashlytics");
        Fabric.with(context, new Crashlytics());
    }

    private com.google.android.gms.analytics.Tracker getGoogleAnalyticsTracker(LiketsApp application) {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker("UA-00000000-0");
        }
        return sTracker;
    }

    public void trackEvent(String type, String eventName) {
        HitBuilders.EventBuilder eventBuilder = eventBuilder(type, eventName);
        // Campaign parameters are attached to every event while utm is non-empty, not only to the
        // first hit.
        if (utm.length() != 0) {
            eventBuilder.setCampaignParamsFromUrl(utm);
        }
        mGoogleAnalyticsTracker.send(eventBuilder.build());
        // Firebase names the event after the type, so trackEvent("Menu", "Open") logs a "Menu"
        // event whose action is "Open"; a null eventName puts a null action.
        Bundle params = new Bundle();
        params.putString("action", eventName);
        mFirebaseAnalytics.logEvent(type, params);
    }

    /**
     * Passing a null action makes eventBuilder set only the category.
     */
    public void trackEvent(String type) {
        trackEvent(type, null);
    }

    public void logScreen(final String simpleName, Activity activity) {
        // The screen name set on the Google Analytics tracker stays in place for the hits that
        // follow, not just this screen view.
        mGoogleAnalyticsTracker.setScreenName(simpleName);
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        if (utm.length() != 0) {
            screenViewBuilder.setCampaignParamsFromUrl(utm);
        }
        mGoogleAnalyticsTracker.send(screenViewBuilder.build());
        // The null third argument leaves Firebase's screen class at its default.
        mFirebaseAnalytics.setCurrentScreen(activity, simpleName, null);
        Log.d(TAG, "log screen: " + simpleName);
    }

    public void logLoadTime(String category, String variable, String label, long value) {
        // Build and send timing.
        HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder()
                .setCategory(category)
                .setValue(value)
                .setVariable(variable)
                .setLabel(label);
        if (utm.length() != 0) {
            builder.setCampaignParamsFromUrl(utm);
        }
        mGoogleAnalyticsTracker.send(builder.build());
        Log.d(TAG, "Load " + variable + ": " + String.valueOf(value));
    }

    public void trackEventNonInteract(String type, String eventName) {
        // Build and send an Event.
        HitBuilders.EventBuilder eventBuilder = eventBuilder(type, eventName);
        // Non-interaction marks the hit as not caused by the user, so it does not count as
        // engagement in Google Analytics.
        eventBuilder.setNonInteraction(true);
        if (utm.length() != 0) {
            eventBuilder.setCampaignParamsFromUrl(utm);
        }
        mGoogleAnalyticsTracker.send(eventBuilder.build());
        Bundle params = new Bundle();
        params.putString("action", eventName);
        mFirebaseAnalytics.logEvent(type, params);
    }

    private HitBuilders.EventBuilder eventBuilder(String type, String eventName) {
        HitBuilders.EventBuilder eventBuilder;
        if (eventName != null) {
            eventBuilder = new HitBuilders.EventBuilder().setCategory(type).setAction(eventName);
            Log.d(TAG, "log event: " + type + " -> " + eventName);
        } else {
            eventBuilder = new HitBuilders.EventBuilder().setCategory(type);
            Log.d(TAG, "log event: " + type);
        }
        // The dimensions are added only when both values are set: index 1 holds the variant and
        // index 2 holds the name.
        if (experimentName != null && experimentVariant != null) {
            eventBuilder.setCustomDimension(1, experimentVariant);
            eventBuilder.setCustomDimension(2, experimentName);
        }
        return eventBuilder;
    }

    public void logInstall(String postbackUrl) {
        // The postback content is sent as the event action under the category "InstallAPK";
        // logUninstall and logUpdate do the same under "UninstallAPK" and "ReinstallAPK".
        trackEventNonInteract("InstallAPK", postbackUrl);
    }

    public void logUninstall(String postbackUrl) {
        trackEventNonInteract("UninstallAPK", postbackUrl);
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }

    /**
     * The user property joins name and variant with no separator, so "ProfileOrContent" and "B"
     * give "ProfileOrContentB".
     */
    public void setExperiment(String experimentName, String variant) {
        this.experimentName = experimentName;
        this.experimentVariant = variant;
        mFirebaseAnalytics.setUserProperty("Experiment", experimentName + variant);
    }

    public void logUpdate(String update) {
        trackEventNonInteract("ReinstallAPK", update);
    }
}
