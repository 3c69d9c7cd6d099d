package com.dalletix.quotes.ui.activity;

/**
 * Callback for a click on a like log entry, passing the id of the user who reacted.
 */
public interface OnLikeLogInteractionListener {
    void onClickLikeLogItem(String clientId);
}
