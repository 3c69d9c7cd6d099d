/*
 * Turns the AdMob lifecycle callbacks for one ad into tracker events under a fixed category, type,
 * with the actions Loaded, Failed, Display, Click and Closed. When an interstitial ad closes, it
 * requests the next interstitial straight away, so another ad can be loading before it is needed.
 */
package com.dalletix.quotes.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dalletix.quotes.analytics.Tracker;

public class AdsListener extends AdListener {
    /**
     * Typed as Object so that one listener class can serve any ad type, and only an InterstitialAd
     * is reloaded on close.
     */
    private Object mAd;
    private String type;
    private Tracker tracker;

    public AdsListener(Object ad, String type, Tracker tracker) {
        this.mAd = ad;
        this.type = type;
        this.tracker = tracker;
    }

    @Override
    public void onAdLoaded() {
        tracker.trackEvent(type, "Loaded");
        Log.i("Ads", "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("Ads", "onAdFailedToLoad");
        tracker.trackEvent(type, "Failed");
    }

    @Override
    public void onAdOpened() {
        Log.i("Ads", "onAdOpened");
        tracker.trackEvent(type, "Display");
    }

    @Override
    public void onAdLeftApplication() {
        Log.i("Ads", "onAdLeftApplication");
        // Leaving the app through an ad is counted as a click.
        tracker.trackEvent(type, "Click");
    }

    @Override
    public void onAdClosed() {
        if (mAd instanceof InterstitialAd) {
            InterstitialAd ad = (InterstitialAd) mAd;
            // The new request is sent before the Closed event is logged, so loading starts as soon
            // as the user dismisses the ad.
            ad.loadAd(new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FA9AE4C94799A49BEBED8316C009B2AF")
                    .addTestDevice("61D59B211807557B3431DE214A10716A")
                    .build());
        }
        Log.i("Ads", "onAdClosed");
        tracker.trackEvent(type, "Closed");
    }
}
