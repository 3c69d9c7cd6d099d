package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Day or month winner.
 */
public class Winner implements WinnerInterface {

    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("photoUrl")
    @Expose
    private String photoUrl;
    @SerializedName("reward")
    @Expose
    private int reward;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int getReward() {
        return reward;
    }
}
