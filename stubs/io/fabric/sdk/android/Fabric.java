// Plain stand-in for Fabric, which can't be had here: the Fabric SDK is not served by any registry
// this build reaches, and its crash reports would go to a service this host can't reach.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    /**
     * Starts nothing: there is no service to report to.
     */
    public static void with(Context context, Kit... kits) {
    }
}
