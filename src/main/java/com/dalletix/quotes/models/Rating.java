/*
 * Rating entry with a place number. getType groups places into view types: 1 gives TOP1, 2 or 3
 * give TOP23, and every other place gives TOP4.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class Rating implements ItemModel {

    @SerializedName("place")
    @Expose
    public Integer place;

    public static final int TOP4 = 0;
    public static final int TOP1 = 1;
    public static final int TOP23 = 2;

    @Override
    public int getType() {
        int type;
        // place is unboxed for the switch, so it must be non-null. For example, place 7 falls to
        // the default and gives TOP4, which is 0.
        switch (place) {
            case 1:
                type = TOP1;
                break;
            case 2:
            case 3:
                type = TOP23;
                break;
            case 4:
                type = TOP4;
                break;
            default:
                type = TOP4;
                break;
        }
        return type;
    }

}
