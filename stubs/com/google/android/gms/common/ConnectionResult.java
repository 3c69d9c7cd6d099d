// Plain stand-in for Google Play services' ConnectionResult, which can't be had here: it is a
// client of the Google Play services app, which this host lacks.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    private ConnectionResult() {
    }
}
