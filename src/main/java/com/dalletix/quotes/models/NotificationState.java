/*
 * Gson-mapped pair of like and heart counts, with setters, getters and a string form.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class NotificationState {

    @SerializedName("like")
    private int like;

    @SerializedName("heart")
    private int heart;

    public void setLike(int like) {
        this.like = like;
    }

    public int getLike() {
        return like;
    }

    public void setHeart(int heart) {
        this.heart = heart;
    }

    public int getHeart() {
        return heart;
    }

    /**
     * For example, like 3 and heart 1 give NotificationState{like = '3',heart = '1'}.
     */
    @Override
    public String toString() {
        return
                "NotificationState{" +
                        "like = '" + like + '\'' +
                        ",heart = '" + heart + '\'' +
                        "}";
    }

}
