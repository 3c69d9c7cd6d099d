/*
 * Maps one photo-leaderboard row from JSON with the same fields as RatingBicoin, and exposes them
 * through RatingInterface with place taken from the Rating superclass.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingPhoto extends Rating implements RatingInterface {

    @SerializedName("clientId")
    @Expose
    public String clientId;
    @SerializedName("week_reward")
    @Expose
    public Integer week_reward;
    @SerializedName("day_reward")
    @Expose
    public Integer day_reward;
    @SerializedName("month_reward")
    @Expose
    public Integer month_reward;
    @SerializedName("displayName")
    @Expose
    public String displayName;
    @SerializedName("photoUrl")
    @Expose
    public String photoUrl;

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public int getPlace() {
        return place;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int getReward(int period) {
        return day_reward;
    }
}
