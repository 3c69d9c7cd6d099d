/*
 * Combines the reward, activity, content-action and current-content contracts into one, and adds
 * an abuse listener setter, action bar access and an update offer.
 */
package com.dalletix.quotes.ui.activity.base;

import android.support.v7.app.ActionBar;

import com.dalletix.quotes.ads.RewardActivityInterface;
import com.dalletix.quotes.ui.AbuseListener;

public interface MainActivityInterface extends RewardActivityInterface, AppActivityInterface, ContentActionListener, CurrentContentDataListener
{
    void setOnAbuseListener(AbuseListener abuseListener);
    ActionBar getSupportActionBar();
    void offerUpdate();
}
