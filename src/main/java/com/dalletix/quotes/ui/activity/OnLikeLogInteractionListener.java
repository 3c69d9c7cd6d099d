package com.dalletix.quotes.ui.activity;

/**
 * Callback for a click on a like log entry, passing its photo URL.
 */
public interface OnLikeLogInteractionListener {
    void onClickLikeLogItem(String photoURL);
}
