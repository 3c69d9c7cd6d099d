/*
 * General content item that Gson fills from JSON and that passes between components in a Parcel.
 * Its kind comes from the type string, together with whether an mp4 URL exists. The URL, the
 * preview and the text each fall back from one field to another. The Parcel constructor and
 * writeToParcel share one field order; the counters, flags and version are not carried through a
 * Parcel.
 */
package com.dalletix.quotes.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ContentData extends AbstractContent {

    @SerializedName("image")
    public String contentUrl;


    @SerializedName("mp4")

    public String contentMp4Url;


    @SerializedName("image_type")

    public String imageType;


    @SerializedName("type")
    public String type;


    @SerializedName("title")
    public String title;


    @SerializedName("hash")
    public String hash;


    @SerializedName("width")
    public int width;


    @SerializedName("height")
    public int height;


    @SerializedName("previewImage")
    public String previewImage;


    @SerializedName("link")
    public String link;


    @SerializedName("liked")
    public boolean liked;


    public ContentData() {
        // Building with no arguments sets id to -1 until a real value is assigned.
        id = -1;
    }

    /**
     * Fields are read in writeToParcel's order; liked comes back from a byte, where any nonzero
     * value means true.
     */
    protected ContentData(Parcel in) {
        id = in.readInt();
        shareUrl = in.readString();
        contentUrl = in.readString();
        contentMp4Url = in.readString();
        imageType = in.readString();
        type = in.readString();
        text = in.readString();
        title = in.readString();
        hash = in.readString();
        width = in.readInt();
        height = in.readInt();
        previewImage = in.readString();
        link = in.readString();
        liked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ContentData> CREATOR = new Parcelable.Creator<ContentData>() {
        @Override
        public ContentData createFromParcel(Parcel in) {
            return new ContentData(in);
        }

        @Override
        public ContentData[] newArray(int size) {
            return new ContentData[size];
        }
    };

    @Override
    public String getUrl() {

        // The order of choice is a non-null link, then a non-empty mp4 URL, then the image URL.
        // For example, a null link and an empty mp4 URL give contentUrl.
        if (link != null) {
            return link;
        }

        if (contentMp4Url != null && contentMp4Url.length() > 0) {
            return contentMp4Url;
        } else {
            return contentUrl;

        }
    }

    @Override
    public ContentType getType() {
        // The switch on the type string needs it to be non-null. An unknown string keeps IMAGE,
        // and "funny" becomes VIDEO only when an mp4 URL is present.
        ContentType type = ContentType.IMAGE;
        switch (this.type) {
            case "funny":
                if (contentMp4Url != null && contentMp4Url.length() > 0) {
                    type = ContentType.VIDEO;
                } else {
                    type = ContentType.IMAGE;
                }
                break;
            case "article":
                type = ContentType.ARTICLE;
                break;
            case "profile":
                type = ContentType.PROFILE;
                break;
            default:
                break;
        }
        return type;
    }

    @Override
    public String getPreview() {
        // A null or empty preview falls back to the image URL.
        return previewImage!= null && !previewImage.isEmpty() ? previewImage : contentUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(shareUrl);
        dest.writeString(contentUrl);
        dest.writeString(contentMp4Url);
        dest.writeString(imageType);
        dest.writeString(type);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeString(hash);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(previewImage);
        dest.writeString(link);
        // The boolean is stored as byte 1 or 0, to match the read in the Parcel constructor.
        dest.writeByte((byte) (liked ? 1 : 0));
    }

    public boolean isProfile() {
        return getType().equals(ContentType.PROFILE);
    }

    @Override
    public String getText() {
        // The text is preferred, and the title is used when the text is null.
        return text != null ? text : title;
    }
}
