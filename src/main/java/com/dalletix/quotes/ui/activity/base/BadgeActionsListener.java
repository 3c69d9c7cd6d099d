package com.dalletix.quotes.ui.activity.base;

import com.dalletix.quotes.models.IContentData;

public interface BadgeActionsListener
{
    /**
     * Reports that the item with this id has been read.
     */
    void markRead(int id, IContentData contentData);
}
