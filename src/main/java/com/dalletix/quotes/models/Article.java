/*
 * Article item built from explicit values or from a Parcel. Its type is always ARTICLE, its title
 * serves as its text, its link as its URL and its previewImage as its preview. It opts out of the
 * shared counters and view state: every like and heart getter returns 0, resetCounters and
 * setContentIsViewed do nothing, and getContentIsViewed always returns true. writeToParcel writes
 * shareUrl, link, id, type, title and previewImage, and the Parcel constructor reads them back in
 * that same order.
 */
package com.dalletix.quotes.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Uses the shareUrl, id and version fields declared in AbstractContent.
 */
public class Article extends AbstractContent {
    @SerializedName("link")
    private String link;

    @SerializedName("type")
    private String type;

    @SerializedName("title")
    private String title;

    @SerializedName("previewImage")
    private String previewImage;

    public Article(String shareUrl, String link, int id, String type, String title, String previewImage) {
        this.shareUrl = shareUrl;
        this.link = link;
        this.id = id;
        // The type string is stored but not read by getType, which returns ARTICLE whatever the
        // string holds.
        this.type = type;
        this.title = title;
        this.previewImage = previewImage;
    }

    /**
     * The reads must follow writeToParcel's order exactly. Swapping two of them would put values
     * into the wrong fields, such as reading id where a string was written.
     */
    public Article(Parcel in) {
        shareUrl = in.readString();
        link = in.readString();
        id = in.readInt();
        type = in.readString();
        title = in.readString();
        previewImage = in.readString();
    }

    /**
     * Android uses this creator to rebuild an Article from a Parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareUrl);
        dest.writeString(link);
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(previewImage);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUrl() {
        return link;
    }

    /**
     * The call is ignored, so the inherited viewed flag never changes for an article.
     */
    @Override
    public void setContentIsViewed() {

    }

    @Override
    public boolean getContentIsViewed() {
        // Always true, whatever calls were made before.
        return true;
    }

    @Override
    public int getCountLikes() {
        return 0;
    }

    @Override
    public int getCountHeart() {
        return 0;
    }

    @Override
    public int getLikesCounter() {
        return 0;
    }

    @Override
    public int getHeartCounter() {
        return 0;
    }

    @Override
    public void resetCounters() {

    }

    @Override
    public int getContentType() {
        // Gives ARTICLE's ordinal, which is 3 under the enum order IMAGE, VIDEO, PROFILE, ARTICLE.
        return getType().ordinal();
    }

    @Override
    public ContentType getType() {
        return ContentType.ARTICLE;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title serves as the text; the inherited text field is not read.
     */
    @Override
    public String getText() {
        return title;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    /**
     * No fallback is applied, so a null previewImage gives a null preview.
     */
    @Override
    public String getPreview() {
        return getPreviewImage();
    }

    public String getPreviewImage() {
        return previewImage;
    }

    @Override
    public String toString() {
        return
                "Article{" +
                        "share_url = '" + shareUrl + '\'' +
                        ",link = '" + link + '\'' +
                        ",id = '" + id + '\'' +
                        ",type = '" + type + '\'' +
                        ",title = '" + title + '\'' +
                        ",previewImage = '" + previewImage + '\'' +
                        "}";
    }
}
