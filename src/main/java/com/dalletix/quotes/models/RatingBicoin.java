/*
 * Holds one leaderboard row as Gson fills it from JSON: a client id, a display name, a photo URL
 * and three reward counts, one per period. It answers RatingInterface by returning these fields
 * and the place it gets from its Rating superclass. getReward picks the count that matches a
 * RatingFragment period constant.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalletix.quotes.ui.fragment.RatingFragment;

public class RatingBicoin extends Rating implements RatingInterface {

    @SerializedName("clientId")
    @Expose
    public String clientId;
    /**
     * The rewards are boxed Integer, so a key missing from the JSON leaves null here; getReward
     * unboxes the chosen one to int, so that key must be present.
     */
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

    // Any other period falls back to the weekly reward
    @Override
    public int getReward(int period) {
        // Example: TYPE_MONTH returns month_reward; a value matching none of the three constants
        // returns week_reward.
        switch (period) {
            case RatingFragment.TYPE_WEEK:
                return week_reward;
            case RatingFragment.TYPE_DAY:
                return day_reward;
            case RatingFragment.TYPE_MONTH:
                return month_reward;
            default:
                return week_reward;
        }
    }
}
