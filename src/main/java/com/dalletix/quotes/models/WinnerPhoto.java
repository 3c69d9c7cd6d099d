/*
 * Maps one winning photo from JSON: its reward, image URL, posting client as a User, id, text,
 * type and image type. It exposes this through WinnerInterface. getPhotoUrl returns the image
 * itself, and getDisplayName reads through to the nested client.
 */
package com.dalletix.quotes.models;

import com.google.gson.annotations.SerializedName;

public class WinnerPhoto implements WinnerInterface {

    /**
     * reward is a primitive int, so a missing key leaves 0.
     */
    @SerializedName("reward")
    private int reward;

    @SerializedName("image")
    private String image;

    public void setReward(int reward) {
        this.reward = reward;
    }

    @Override
    public String getDisplayName() {
        // Delegates to client, so it throws NullPointerException when the JSON had no client or
        // setClient was given null.
        return client.getDisplayName();
    }

    @Override
    public String getPhotoUrl() {
        return image;
    }

    @Override
    public int getReward() {
        return reward;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setClient(User client) {
        this.client = client;
    }

    public User getClient() {
        return client;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setImageType(String imageType){
        this.imageType = imageType;
    }

    public String getImageType(){
        return imageType;
    }

    /**
     * These fields sit after the accessors but still map by their SerializedName keys, since Gson
     * binds fields regardless of where they are declared.
     */
    @SerializedName("client")
    private User client;

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    @SerializedName("type")
    private String type;

    @SerializedName("image_type")
    private String imageType;

    @Override
    public String toString() {
        return
                "WinnerPhoto{" +
                        "reward = '" + reward + '\'' +
                        ",image = '" + image + '\'' +
                        ",client = '" + client + '\'' +
                        ",id = '" + id + '\'' +
                        ",text = '" + text + '\'' +
                        ",type = '" + type + '\'' +
                        ",image_type = '" + imageType + '\'' +
                        "}";
    }
}
