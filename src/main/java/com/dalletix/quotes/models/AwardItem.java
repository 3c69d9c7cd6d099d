package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One way to earn a reward. key names a string resource; description is the server's text for
 * keys the app has no string for.
 */
public class AwardItem implements AwardInterface {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("value")
    @Expose
    private int value;
    @SerializedName("description")
    @Expose
    private String description;

    public String getKey() {
        return key;
    }

    @Override
    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
