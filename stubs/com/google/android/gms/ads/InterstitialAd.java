// Plain stand-in for the mobile ads interstitial, which can't be had here: ads come from a service
// this host can't reach. Loading fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
