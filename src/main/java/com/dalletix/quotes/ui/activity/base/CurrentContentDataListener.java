/*
 * Setter and getter pair for a single current content item.
 */
package com.dalletix.quotes.ui.activity.base;

import com.dalletix.quotes.models.IContentData;

public interface CurrentContentDataListener
{
    void setCurrentContentData(IContentData currentContentData);
    IContentData getCurrentContentData();
}
