// Plain stand-in for the mobile ads entry point, which can't be had here: ads come from a service
// this host can't reach. Its rewarded video loads at once and, when shown, reports opened,
// started, a reward of 1 "coins", completed and closed, all on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /**
     * One instance per process, as with the real service.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new LocalRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    private static final class LocalRewardedVideoAd implements RewardedVideoAd {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            handler.post(() -> {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoAdClosed();
            });
        }
    }
}
