/*
 * Base for content items that Gson fills from JSON. It implements the IContentData accessors, the
 * like counts and the view and action flags that its subclasses share. Total likes add both server
 * counters. The pending like and heart deltas come from an optional UpdateLikes object and read as
 * 0 when it is absent. Subclasses supply getType, getUrl, getPreview and getText. getContentType
 * turns getType into its ordinal.
 */
package com.dalletix.quotes.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public abstract class AbstractContent implements Parcelable, IContentData {

    @SerializedName("id")
    protected int id;

    @SerializedName("share_url")
    protected String shareUrl;

    @SerializedName("countLikes")
    private int countLikes;

    @SerializedName("countHearts")
    private int countHeart;

    @SerializedName("updateLikes")
    private UpdateLikes updateLikes;

    @SerializedName("version")
    public int version;

    @SerializedName("text")
    public String text;

    /**
     * Local state with defaults: not viewed, not rated, actions off, the user's own content, not
     * main.
     */
    private boolean isViewed = false;
    private boolean isRated = false;
    private boolean isNeedActions = false;
    private boolean isMyContent = true;
    private boolean mIsMain = false;

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setContentIsViewed() {
        isViewed = true;
    }

    @Override
    public boolean getContentIsViewed() {
        return isViewed;
    }

    @Override
    public int getCountLikes() {
        // The total includes hearts; for example, countLikes 5 and countHeart 2 give 7.
        return countLikes + countHeart;
    }

    @Override
    public int getCountHeart() {
        return countHeart;
    }

    @Override
    public int getLikesCounter() {
        // Without an UpdateLikes object the pending count is 0.
        if (getUpdateLikes() == null) {
            return 0;
        }
        return getUpdateLikes().getLike();
    }

    @Override
    public int getHeartCounter() {
        if (getUpdateLikes() == null) {
            return 0;
        }

        return getUpdateLikes().getHeart();
    }

    public void setCountLikes(int countLikes) {
        this.countLikes = countLikes;
    }

    public void setCountHeart(int countHeart) {
        this.countHeart = countHeart;
    }

    public void setUpdateLikes(UpdateLikes updateLikes) {
        this.updateLikes = updateLikes;
    }

    public UpdateLikes getUpdateLikes() {
        return updateLikes;
    }

    /**
     * Unlike the getters above, this does not check for a missing UpdateLikes; call it only after
     * one has been set.
     */
    @Override
    public void resetCounters() {
        updateLikes.setLike(0);
        updateLikes.setHeart(0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the share URL and the id are written here; subclasses override this with their own
        // field order.
        dest.writeString(shareUrl);
        dest.writeInt(id);
    }

    @Override
    public int getContentType() {
        // The value depends on the declaration order of ContentType.
        return getType().ordinal();
    }

    @Override
    public void setNeedActionsButtons(boolean needActionsButtons,
                                      boolean isMyContent) {
        isNeedActions = needActionsButtons;
        this.isMyContent = isMyContent;
    }

    @Override
    public boolean isNeedActionsButtons() {
        // Own content never shows action buttons: (true, true) gives false, and (true, false)
        // gives true.
        if (isMyContent) {
            return false;
        }
        return isNeedActions;
    }

    @Override
    public boolean isMyContent() {
        return isMyContent;
    }

    @Override
    public boolean isMain() {
        return mIsMain;
    }

    @Override
    public void setIsMain(boolean isMain) {
        mIsMain = isMain;
    }
}
