package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server reply to an action. The boxed fields are null when the key is missing.
 */
public class ActionResult {

    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("reward")
    @Expose
    private Integer reward;
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("views")
    @Expose
    private Integer views;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getReward() {
        return reward;
    }

    public void setReward(Integer reward) {
        this.reward = reward;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Returns -1 when views is absent, so callers can tell a missing value from 0.
     */
    public int getViews() {
        return views != null ? views: -1;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

}
