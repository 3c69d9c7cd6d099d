// Plain stand-in for the rewarded video ad, which can't be had here: ads come from a service this
// host can't reach. MobileAds.getRewardedVideoAdInstance hands out one that "plays" at once.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();
}
