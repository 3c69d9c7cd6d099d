/*
 * Gson-mapped error reply with a numeric result code and a message.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class ErrorParser {
    @SerializedName("result")
    public int result;

    @SerializedName("error")
    public String error;

}
