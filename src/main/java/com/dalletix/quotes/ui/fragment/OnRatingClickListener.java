/*
 * Click handler that asks a ProfileOpenListener to open the profile for the id it was built with;
 * the one-argument constructor leaves that id null, and startProfile then receives null.
 */
package com.dalletix.quotes.ui.fragment;

import android.view.View;

class OnRatingClickListener implements View.OnClickListener {

    private ProfileOpenListener listener;
    private String clientId;

    public OnRatingClickListener(ProfileOpenListener listener, String clientId) {
        this.clientId = clientId;
        this.listener = listener;
    }

    public OnRatingClickListener(ProfileOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.startProfile(clientId);
    }
}
