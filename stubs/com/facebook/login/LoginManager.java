// Plain stand-in for the Facebook LoginManager, which can't be had here: sign-in goes to a service
// this host can't reach. A login opens no screen: it posts a successful result with a locally made
// token to the calling fragment's onActivityResult, whose CallbackManager hands it on to the
// callback registered here.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final String EXTRA_TOKEN = "com.facebook.login.token";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> {
                    String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
                    if (resultCode == Activity.RESULT_OK && token != null) {
                        callback.onSuccess(new LoginResult(new AccessToken(token)));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    /**
     * The result reaches the fragment only while it is still added, as a real activity result
     * would.
     */
    public void logInWithReadPermissions(final Fragment fragment, Collection<String> permissions) {
        final Intent data = new Intent().putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
