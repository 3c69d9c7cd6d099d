/*
 * Carries one leaderboard response from JSON: a Long end value, the caller's own row under "my"
 * and the ranked list under "rating".
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingResult {


    @SerializedName("end")
    @Expose
    public Long end;
    @SerializedName("my")
    @Expose
    public RatingBicoin myplace;
    @SerializedName("rating")
    @Expose
    public List<RatingBicoin> rating;


}
