/*
 * Holds one forum category as Gson reads it from JSON, with its title, description, two URLs and
 * the date it was added. Categories can nest through parentCategoryId, which is an Integer while
 * the category's own id is a String, so comparing a child's parent id with a category id needs a
 * conversion between the two types.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class ForumCategoryModel {


    @SerializedName("forum_category_id")
    private String forumCategoryId;

    /**
     * Boxed Integer, so it is null when parent_category_id is missing, which a caller can tell
     * apart from an explicit 0.
     */
    @SerializedName("parent_category_id")
    private Integer parentCategoryId;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("forum_list_url")
    private String forumListUrl;

    @SerializedName("forum_category_url")
    private String forumCategoryUrl;

    /**
     * Kept as the raw text from the JSON; no date parsing happens here.
     */
    @SerializedName("date_added")
    private String dateAdded;


    public String getForumCategoryId() {
        return forumCategoryId;
    }

    public void setForumCategoryId(String forumCategoryId) {
        this.forumCategoryId = forumCategoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getForumListUrl() {
        return forumListUrl;
    }

    public void setForumListUrl(String forumListUrl) {
        this.forumListUrl = forumListUrl;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getForumCategoryUrl() {
        return forumCategoryUrl;
    }

    public void setForumCategoryUrl(String forumCategoryUrl) {
        this.forumCategoryUrl = forumCategoryUrl;
    }

    public Integer getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(Integer parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }
}
