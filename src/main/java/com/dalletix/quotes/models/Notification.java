/*
 * Gson-mapped notification about activity on content, with a sender User and an optional
 * ContentData. Instances built through the constructor can be flagged as title entries. getMessage
 * renders the display text. A server message is parsed as HTML. Otherwise the HEART and LIKE types
 * get the sender's name in bold, followed by a localized phrase from the app's resources.
 */
package com.dalletix.quotes.models;

import android.text.Html;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;
import com.dalletix.quotes.LiketsApp;
import com.dalletix.quotes.R;

public class Notification {

    @SerializedName("clientId")
    private String clientId;

    @SerializedName("authorId")
    private String authorId;

    @SerializedName("idContentItem")
    private int idContentItem;

    /**
     * The JSON key "message" maps to this field, and whether it is null decides which path
     * getMessage takes.
     */
    @SerializedName("message")
    private String comment;

    @SerializedName("client")
    private User client;

    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private String type;

    @SerializedName("markRead")
    private int markRead;

    @SerializedName("updated")
    private String updated;

    @SerializedName("content")
    private ContentData content;

    /**
     * Set only through the constructor; it marks the instance as a title entry.
     */
    private boolean mIsTitle = false;

    /**
     * Matched exactly and with case. Only HEART and LIKE have branches in getMessage, so any other
     * type without a message gives null.
     */
    private static final String TYPE_LIKE = "LIKE";
    private static final String TYPE_COMMENT = "COMMENT";
    private static final String TYPE_HEART = "HEART";

    /**
     * This is the only constructor, and it sets nothing but the title flag.
     */
    public Notification(boolean isTitle) {
        this.mIsTitle = isTitle;
    }

    public boolean isTitle() {
        return mIsTitle;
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

    public void setClient(User client) {
        this.client = client;
    }

    public User getClient() {
        return client;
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

    public void setMarkRead(int markRead) {
        this.markRead = markRead;
    }

    public int getMarkRead() {
        return markRead;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getUpdated() {
        return updated;
    }

    public void setContent(ContentData content) {
        this.content = content;
    }

    public ContentData getContent() {
        return content;
    }

    /**
     * The comment field is left out of the string.
     */
    @Override
    public String toString() {
        return
                "Notification{" +
                        "clientId = '" + clientId + '\'' +
                        ",idContentItem = '" + idContentItem + '\'' +
                        ",client = '" + client + '\'' +
                        ",id = '" + id + '\'' +
                        ",type = '" + type + '\'' +
                        ",markRead = '" + markRead + '\'' +
                        ",authorId = '" + authorId + '\'' +
                        ",updated = '" + updated + '\'' +
                        ",content = '" + content + '\'' +
                        "}";
    }

    /**
     * For example, with a null message, type "LIKE" and display name X, the result is "<b>X</b> "
     * followed by the liked_your_photo string, with X shown bold.
     */
    public Spanned getMessage() {
        Spanned result = null;
        if (getComment() != null) {
            result = Html.fromHtml(getComment());
        } else {
            // This path needs a non-null type to switch on, and a client for HEART and LIKE.
            switch (getType()) {
                case TYPE_HEART:
                    result = Html.fromHtml("<b>" + getClient().getDisplayName() +
                            "</b> " + LiketsApp.getInstance().getString(R.string.showed_sympathy));
                    break;
                case TYPE_LIKE:
                    result = Html.fromHtml("<b>" + getClient().getDisplayName() +
                            "</b> " + LiketsApp.getInstance().getString(R.string.liked_your_photo));
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
