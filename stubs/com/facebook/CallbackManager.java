// Plain stand-in for the Facebook SDK's CallbackManager, which can't be had here: sign-in goes to
// a service this host can't reach. It hands an activity result to the callback registered for its
// request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    /**
     * Returns true when a callback was registered for requestCode and took the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
