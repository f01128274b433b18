/*
 * Read-only Gson model of a forum topic row; each getter returns the value Gson filled from the
 * key in its annotation, or null when that key is absent.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of one topic of a forum topic list. The ids and the detail address are kept as strings, since they travel as string extras.
 */
public class ForumListModel implements Serializable {

    /**
     * A numeric JSON value still parses here, because Gson reads a JSON number into a String field
     * as its text.
     */
    @SerializedName("forum_id")
    private String forumId;

    @SerializedName("title")
    private String title;

    @SerializedName("user")
    private String user;

    @SerializedName("user_image_url")
    private String userImageUrl;

    @SerializedName("date_added")
    private String dateAdded;

    @SerializedName("mobile_detail_url")
    private String mobileDetailUrl;

    public String getForumId() {
        return forumId;
    }

    public String getTitle() {
        return title;
    }

    public String getUser() {
        return user;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getMobileDetailUrl() {
        return mobileDetailUrl;
    }
}
