// Plain stand-in for Crashlytics, which can't be had here: the SDK is not served by any registry
// this build reaches, and its crash reports would go to a service this host can't reach.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
