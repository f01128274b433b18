/*
 * Abstract base for user-assigned information items. It holds the read flag and dates that every
 * kind shares, while each subclass supplies its own title, content URL and content type. Gson
 * fills these inherited fields on whichever concrete subclass it is asked to create, since an
 * abstract class cannot be instantiated directly.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import com.telnedex.flyco.videosAndDocs.InformationContentType;

public abstract class InformationContentModel {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("is_read")
    private Boolean isRead;

    @SerializedName("date_added")
    private String dateAdded;

    @SerializedName("date_assigned")
    private String dateAssigned;

    public abstract String getTitle();

    public abstract String getContentUrl();

    public abstract InformationContentType getContentType();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDateAssigned() {
        return dateAssigned;
    }

    public void setDateAssigned(String dateAssigned) {
        this.dateAssigned = dateAssigned;
    }

    /**
     * Returns the subclass title, so anything that renders items through toString shows that
     * title, and null when the title is null.
     */
    @Override
    public String toString() {
        return getTitle();
    }
}
