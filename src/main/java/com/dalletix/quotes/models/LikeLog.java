/*
 * Gson-mapped log entry of one reaction. It records who made it (client id, display name and photo
 * URL), which content item it concerns, its own id, a type string and an update time. All fields
 * have a plain setter and getter, and toString lists every one of them.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class LikeLog {

    @SerializedName("photoUrl")
    private String photoUrl;

    @SerializedName("clientId")
    private String clientId;

    /**
     * Numeric id of the content item the entry refers to.
     */
    @SerializedName("idContentItem")
    private int idContentItem;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private String type;

    /**
     * The update time is kept as the raw string from the JSON, without parsing.
     */
    @SerializedName("updated")
    private String updated;

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setIdContentItem(int idContentItem) {
        this.idContentItem = idContentItem;
    }

    public int getIdContentItem() {
        return idContentItem;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getUpdated() {
        return updated;
    }

    /**
     * Every value is quoted in the output, numbers included; for example, id 7 appears as id =
     * '7'.
     */
    @Override
    public String toString() {
        return
                "LikeLog{" +
                        "photoUrl = '" + photoUrl + '\'' +
                        ",clientId = '" + clientId + '\'' +
                        ",idContentItem = '" + idContentItem + '\'' +
                        ",displayName = '" + displayName + '\'' +
                        ",id = '" + id + '\'' +
                        ",type = '" + type + '\'' +
                        ",updated = '" + updated + '\'' +
                        "}";
    }
}
