/*
 * Carries a photo-leaderboard response from JSON: a Long end value and the list of RatingPhoto
 * rows.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingResultPhoto {


    @SerializedName("end")
    @Expose
    public Long end;
    @SerializedName("rating")
    @Expose
    public List<RatingPhoto> rating;

}
