// Plain stand-in for the Firebase RemoteMessage, which can't be had here: it is a client of the
// Google Play services app, which this host lacks. A message is a Bundle of string values, as an
// incoming push is.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }
}
