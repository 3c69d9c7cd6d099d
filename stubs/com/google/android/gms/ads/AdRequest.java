// Plain stand-in for the mobile ads request, which can't be had here: ads come from a service this
// host can't reach, so a request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    /**
     * The error code a banner reports: there is no ad to show.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
