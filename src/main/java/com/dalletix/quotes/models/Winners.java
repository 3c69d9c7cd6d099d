/*
 * Holds the winners from one JSON response: the top three for the day and for the month as Winner
 * objects, the top three day photos as WinnerPhoto, and a day string. getTop1, getTop2 and getTop3
 * each take one of the TYPE constants and return the matching slot as a WinnerInterface. Callers
 * can therefore read day, month and photo podiums through one code path.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class Winners {

    /**
     * These selectors are the only values getTop1, getTop2 and getTop3 accept; any other value
     * makes them return null.
     */
    public static final int TYPE_DAY = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_PHOTOS = 3;

    /**
     * Each slot is null when its key is absent from the JSON, and the getters pass that null on to
     * callers.
     */
    @SerializedName("top1_day")
    private Winner top1Day;

    @SerializedName("top2_month")
    private Winner top2Month;

    @SerializedName("top2_day")
    private Winner top2Day;

    @SerializedName("top1_month")
    private Winner top1Month;

    @SerializedName("top3_month")
    private Winner top3Month;

    /**
     * day is kept as the raw string from the JSON and is not parsed.
     */
    @SerializedName("day")
    private String day;

    @SerializedName("top3_day")
    private Winner top3Day;

    @SerializedName("top1_day_photo")
    private WinnerPhoto top1Photos;

    @SerializedName("top2_day_photo")
    private WinnerPhoto top2Photos;

    @SerializedName("top3_day_photo")
    private WinnerPhoto top3Photos;

    public void setTop1Day(Winner top1Day) {
        this.top1Day = top1Day;
    }

    public Winner getTop1Day() {
        return top1Day;
    }

    public void setTop2Month(Winner top2Month) {
        this.top2Month = top2Month;
    }

    public Winner getTop2Month() {
        return top2Month;
    }

    public void setTop2Day(Winner top2Day) {
        this.top2Day = top2Day;
    }

    public Winner getTop2Day() {
        return top2Day;
    }

    public void setTop1Month(Winner top1Month) {
        this.top1Month = top1Month;
    }

    public Winner getTop1Month() {
        return top1Month;
    }

    public void setTop3Month(Winner top3Month) {
        this.top3Month = top3Month;
    }

    public Winner getTop3Month() {
        return top3Month;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setTop3Day(Winner top3Day) {
        this.top3Day = top3Day;
    }

    public Winner getTop3Day() {
        return top3Day;
    }

    @Override
    public String toString() {
        // The three photo slots are left out of the printed text.
        return
                "Winners{" +
                        "top1_day = '" + top1Day + '\'' +
                        ",top2_month = '" + top2Month + '\'' +
                        ",top2_day = '" + top2Day + '\'' +
                        ",top1_month = '" + top1Month + '\'' +
                        ",top3_month = '" + top3Month + '\'' +
                        ",day = '" + day + '\'' +
                        ",top3_day = '" + top3Day + '\'' +
                        "}";
    }

    /**
     * Example: getTop1(TYPE_MONTH), which is 2, returns top1Month; getTop1(0) matches no case,
     * leaves the switch and returns null. Each case returns, so no case falls through to the next.
     */
    public WinnerInterface getTop1(int type) {
        switch (type) {
            case TYPE_DAY:
                return getTop1Day();
            case TYPE_MONTH:
                return getTop1Month();
            case TYPE_PHOTOS:
                return getTop1Photos();
        }
        return null;

    }

    /**
     * Uses the same mapping as getTop1 for second place; TYPE_PHOTOS gives top2Photos.
     */
    public WinnerInterface getTop2(int type) {
        switch (type) {
            case TYPE_DAY:
                return getTop2Day();
            case TYPE_MONTH:
                return getTop2Month();
            case TYPE_PHOTOS:
                return getTop2Photos();

        }
        return null;

    }

    /**
     * Uses the same mapping for third place; a value outside 1 to 3 returns null.
     */
    public WinnerInterface getTop3(int type) {
        switch (type) {
            case TYPE_DAY:
                return getTop3Day();
            case TYPE_MONTH:
                return getTop3Month();
            case TYPE_PHOTOS:
                return getTop3Photos();

        }
        return null;

    }

    /**
     * The photo slots can be read here directly or through getTopN with TYPE_PHOTOS.
     */
    public WinnerPhoto getTop1Photos() {
        return top1Photos;
    }

    public void setTop1Photos(WinnerPhoto top1Photos) {
        this.top1Photos = top1Photos;
    }

    public WinnerPhoto getTop3Photos() {
        return top3Photos;
    }

    public void setTop3Photos(WinnerPhoto top3Photos) {
        this.top3Photos = top3Photos;
    }

    public WinnerPhoto getTop2Photos() {
        return top2Photos;
    }

    public void setTop2Photos(WinnerPhoto top2Photos) {
        this.top2Photos = top2Photos;
    }

}
