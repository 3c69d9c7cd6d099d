// Plain stand-in for the Facebook SDK's result callback, which can't be had here: sign-in goes to
// a service this host can't reach.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
