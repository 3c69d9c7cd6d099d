/*
 * Gson-mapped result of a boost request. It holds the duration, the amount, a numeric status and
 * an optional error message. Every field except error has a setter.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class BoosterResult {

    @SerializedName("boostTime")
    private int boostTime;

    @SerializedName("boostValue")
    private int boostValue;

    @SerializedName("status")
    private int status;

    @SerializedName("error")
    private String error;

    public void setBoostTime(int boostTime) {
        this.boostTime = boostTime;
    }

    public int getBoostTime() {
        return boostTime;
    }

    public void setBoostValue(int boostValue) {
        this.boostValue = boostValue;
    }

    public int getBoostValue() {
        return boostValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    /**
     * error is left out of the string. For example, time 30, value 2 and status 1 give
     * BoosterResult{boostTime = '30',boostValue = '2',status = '1'}.
     */
    @Override
    public String toString() {
        return
                "BoosterResult{" +
                        "boostTime = '" + boostTime + '\'' +
                        ",boostValue = '" + boostValue + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
