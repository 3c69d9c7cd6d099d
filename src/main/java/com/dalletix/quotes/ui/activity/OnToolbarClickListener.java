/*
 * Toolbar click handler that opens the profile once, then ignores clicks until
 * setToolbarClickState(false) clears the flag.
 */
package com.dalletix.quotes.ui.activity;

import android.view.View;

import com.dalletix.quotes.ui.toolbar.ToolbarClickListenerInterface;

class OnToolbarClickListener implements View.OnClickListener {

    private boolean isOpenMyProfile = false;
    private ToolbarClickListenerInterface toolbarClickListener;

    public OnToolbarClickListener(ToolbarClickListenerInterface toolbarClickListener) {
        this.toolbarClickListener = toolbarClickListener;
    }

    public void setToolbarClickState(boolean isOpenMyProfile) {
        this.isOpenMyProfile = isOpenMyProfile;
    }

    @Override
    public void onClick(View v) {
        // The flag is set after the call, so repeated taps do not open the profile again.
        if (!isOpenMyProfile) {
            toolbarClickListener.openProfileFromToolbar();
            isOpenMyProfile = true;
        }
    }
}
