// Plain stand-in for the rewarded video reward, which can't be had here: ads come from a service
// this host can't reach.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
