/*
 * Video variant of InformationContentModel: Gson fills the video fields, and the base class's
 * title, URL and type accessors return videoTitle, videoUrl and the fixed VIDEO type. The
 * isWatched flag is separate from the inherited isRead flag, so a video carries both states
 * independently.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import com.telnedex.flyco.videosAndDocs.InformationContentType;

public class InformationVideoModel extends InformationContentModel {

    @SerializedName("user_video_id")
    private String userVideoId;

    @SerializedName("video_title")
    private String videoTitle;

    @SerializedName("video_url")
    private String videoUrl;

    @SerializedName("video_detail_url")
    private String videoDetailUrl;

    /**
     * Boxed Boolean, so it is null, not false, when is_watched is absent from the JSON.
     */
    @SerializedName("is_watched")
    private Boolean isWatched;

    public Boolean getIsWatched() {
        return isWatched;
    }

    public void setIsWatched(Boolean watched) {
        isWatched = watched;
    }

    public String getUserVideoId() {
        return userVideoId;
    }

    public void setUserVideoId(String userVideoId) {
        this.userVideoId = userVideoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoDetailUrl() {
        return videoDetailUrl;
    }

    public void setVideoDetailUrl(String videoDetailUrl) {
        this.videoDetailUrl = videoDetailUrl;
    }

    @Override
    public String getTitle() {
        return getVideoTitle();
    }

    @Override
    public String getContentUrl() {
        return getVideoUrl();
    }

    @Override
    public InformationContentType getContentType() {
        // Lets callers holding the base type tell videos from documents without instanceof.
        return InformationContentType.VIDEO;
    }
}
