/*
 * Holds a user's standing as three strings read from JSON, for all time, for the month and for the
 * day, and exposes them through getters.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class UserRating {

    @SerializedName("all")
    private String all;

    @SerializedName("month")
    private String month;

    @SerializedName("daily")
    private String daily;

    /**
     * Returns the value read from the JSON key "all"; the getter's name differs from the field and
     * the key.
     */
    public String getAllTime() {
        return all;
    }

    public String getMonth() {
        return month;
    }

    public String getDaily() {
        return daily;
    }

    @Override
    public String toString() {
        return
                "Rating{" +
                        "all = '" + all + '\'' +
                        ",month = '" + month + '\'' +
                        ",daily = '" + daily + '\'' +
                        "}";
    }
}
