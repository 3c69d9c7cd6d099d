/*
 * Lets the rewarded-video listener reach its host screen, which provides the tracker, the signal
 * that a video is ready, and the reward handler.
 */
package com.dalletix.quotes.ads;

import com.google.android.gms.ads.reward.RewardItem;
import com.dalletix.quotes.analytics.Tracker;

public interface RewardActivityInterface {
    Tracker getTracker();

    void allowRewardedVideoDialog();

    void onRewarded(RewardItem reward);
}
