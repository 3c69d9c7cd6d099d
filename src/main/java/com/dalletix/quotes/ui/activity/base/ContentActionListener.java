/*
 * Callbacks for user actions on a content item: viewing, sharing, reacting, deleting by list
 * position and leaving the item. Action lists four values: LIKE, DISLIKE, HEART and SKIP.
 */
package com.dalletix.quotes.ui.activity.base;

import com.dalletix.quotes.models.IContentData;

public interface ContentActionListener
{
    enum Action {
        LIKE,
        DISLIKE,
        HEART,
        SKIP
    }

    void onViewContent(IContentData contentData, String analytic);
    void onShareContent(IContentData contentData);

    void onDeleteContent(int position);
    
    void onHeartContent(IContentData contentData);
    void onLikeContent(IContentData contentData);
    void onDislikeContent(IContentData contentData);

    void onContentExit(IContentData contentData);
}
