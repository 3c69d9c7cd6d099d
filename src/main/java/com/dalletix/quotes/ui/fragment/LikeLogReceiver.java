/*
 * Callback that receives a loaded list of like-log entries.
 */
package com.dalletix.quotes.ui.fragment;

import com.dalletix.quotes.models.LikeLog;

import java.util.List;

public interface LikeLogReceiver {
    void onLikeLoaded(List<LikeLog> result);
}
