/*
 * Callback that takes the content item for which abuse is sent.
 */
package com.dalletix.quotes.ui;

import com.dalletix.quotes.models.IContentData;

public interface AbuseListener {
    void onSendAbuse(IContentData content);
}
