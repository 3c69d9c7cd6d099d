/*
 * Gson-mapped upload reply giving a CDN host, a string id and a URL.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class ContentUpload {

    @SerializedName("cdn_host")
    public String cdn;

    @SerializedName("id")
    public String id;

    @SerializedName("url")
    public String url;

}
