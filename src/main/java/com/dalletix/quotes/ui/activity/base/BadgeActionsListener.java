package com.dalletix.quotes.ui.activity.base;

import com.dalletix.quotes.models.IContentData;

public interface BadgeActionsListener
{
    /**
     * Reports that the item's count of new reactions has been read.
     */
    void markRead(int count, IContentData contentData);
}
