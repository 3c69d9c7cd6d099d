/*
 * Relays rewarded-video lifecycle callbacks to a host screen through RewardActivityInterface. Each
 * lifecycle step is logged to the host's tracker as a non-interaction event under the category
 * type, so these automatic events do not count as user engagement. The load callback also tells
 * the host that it can offer the video, and the reward itself is handed to the host's onRewarded.
 * The tracker is fetched from the host on each callback rather than stored.
 */
package com.dalletix.quotes.ads;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class RewardedVideoAdListener implements com.google.android.gms.ads.reward.RewardedVideoAdListener {

    private final RewardActivityInterface activity;
    private RewardedVideoAd mRewardedVideoAd;
    private final String type;

    public RewardedVideoAdListener(RewardedVideoAd mRewardedVideoAd, String type, RewardActivityInterface activity) {
        this.mRewardedVideoAd = mRewardedVideoAd;
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("Ads", "onRewardedVideoAdLoaded");
        // The host may offer the rewarded-video dialog only after an ad has loaded, so this is the
        // one callback that enables it.
        activity.allowRewardedVideoDialog();
        activity.getTracker().trackEventNonInteract(type, "Loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("Ads", "onRewardedVideoAdOpened");
        activity.getTracker().trackEventNonInteract(type, "Opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("Ads", "onRewardedVideoStarted");
        activity.getTracker().trackEventNonInteract(type, "Started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("Ads", "onRewardedVideoAdClosed");
        activity.getTracker().trackEventNonInteract(type, "Closed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward is forwarded unchanged, and no tracker event is logged for it here.
        activity.onRewarded(rewardItem);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("Ads", "onRewardedVideoAdLeftApplication");
        activity.getTracker().trackEventNonInteract(type, "LeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.i("Ads", "onRewardedVideoAdFailedToLoad");
        activity.getTracker().trackEventNonInteract(type, "FailedToLoad");
    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
