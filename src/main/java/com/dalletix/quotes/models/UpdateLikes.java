package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class UpdateLikes {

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

    /**
     * Adds a delta instead of setting a value, so a negative delta lowers the count. int arithmetic
     * wraps on overflow.
     */
    public void incHeart(int delta) {
        heart += delta;
    }

    public void incLike(int delta) {
        like += delta;
    }

    public int getHeart() {
        return heart;
    }

    @Override
    public String toString() {
        return
                "UpdateLikes{" +
                        "like = '" + like + '\'' +
                        ",heart = '" + heart + '\'' +
                        "}";
    }
}
