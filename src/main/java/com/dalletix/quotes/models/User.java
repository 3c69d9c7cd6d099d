package com.dalletix.quotes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user or another user's profile. id and age arrive as strings, gender as "m" or
 * "f". token is present only in the client/auth reply.
 */
public class User {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("displayName")
    @Expose
    private String displayName;
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("about")
    @Expose
    private String about;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("photo")
    @Expose
    private String photo;
    @SerializedName("rating")
    @Expose
    private UserRating rating;
    @SerializedName("contentItems")
    @Expose
    private List<ContentData> contentItems;
    @SerializedName("rewards")
    @Expose
    private List<AwardItem> rewards;
    @SerializedName("token")
    @Expose
    private String token;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAge() {
        return age;
    }

    public String getAbout() {
        return about;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public UserRating getRating() {
        return rating;
    }

    public List<ContentData> getContentItems() {
        return contentItems;
    }

    public List<AwardItem> getRewards() {
        return rewards;
    }

    public String getToken() {
        return token;
    }
}
