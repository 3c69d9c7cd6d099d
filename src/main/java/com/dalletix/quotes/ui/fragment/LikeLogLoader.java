/*
 * Contract for fetching like-log entries from an offset and handing them to a receiver.
 */
package com.dalletix.quotes.ui.fragment;

public interface LikeLogLoader {
    void loadLikeLog(LikeLogReceiver receiver, int offset);
}
