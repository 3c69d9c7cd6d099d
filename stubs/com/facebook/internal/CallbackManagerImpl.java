// Plain stand-in for the Facebook SDK's CallbackManager implementation, which can't be had here:
// sign-in goes to a service this host can't reach. Keeps one callback per request code.
package com.facebook.internal;

import android.content.Intent;
import android.util.SparseArray;

import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {

    /**
     * The request code a login result comes back with.
     */
    public static final int LOGIN_REQUEST_CODE = 0xface;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
