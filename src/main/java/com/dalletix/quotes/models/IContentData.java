/*
 * Contract shared by content items. It covers the view flag, total and pending like and heart
 * counts, URL, preview, type, text, the main-item flag, and the settings for action buttons.
 */
package com.dalletix.quotes.models;

public interface IContentData {

    void setContentIsViewed();
    boolean getContentIsViewed();

    int getCountLikes();

    int getCountHeart();

    //get data content functions
    int getLikesCounter();

    int getHeartCounter();

    String getUrl();

    String getPreview();

    ContentType getType();

    int getId();

    String getText();

    boolean isMain();

    void setIsMain(boolean isMain);

    void resetCounters();

    String getShareUrl();

    /**
     * In the classes shown, this is the ordinal of getType.
     */
    int getContentType();

    public void setNeedActionsButtons(boolean needActionsButtons, boolean isMyContent);

    boolean isNeedActionsButtons();

    boolean isMyContent();

}
