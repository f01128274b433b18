/*
 * Carries one course video record from JSON and makes it passable between Android components as a
 * Parcelable. writeToParcel flattens the four fields into a Parcel, and CREATOR rebuilds an object
 * through the public Parcel constructor, so both sides must agree on field order and types.
 */
package com.telnedex.flyco.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Course video entry from JSON. courseVideoId holds the value of the course_video_id key.
 */
public class CourseVideoModel implements Parcelable {


    @SerializedName("course_video_id")
    private Integer courseVideoId;

    @SerializedName("course_id")
    private Integer courseId;

    @SerializedName("video_title")
    private String videoTitle;

    @SerializedName("video_url")
    private String videoUrl;

    public Integer getCourseVideoId() {
        return courseVideoId;
    }

    public void setCourseVideoId(Integer courseVideoId) {
        this.courseVideoId = courseVideoId;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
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

    /**
     * Must read in the order writeToParcel writes: courseVideoId, courseId, videoTitle,
     * videoUrl.
     */
    public CourseVideoModel(Parcel in) {
        setCourseVideoId(in.readInt());
        setCourseId(in.readInt());
        setVideoTitle(in.readString());
        setVideoUrl(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both ids are unboxed by writeInt, so a null courseVideoId or courseId throws
        // NullPointerException; null titles and URLs pass because writeString records null.
        dest.writeInt(getCourseVideoId());
        dest.writeInt(getCourseId());
        dest.writeString(getVideoTitle());
        dest.writeString(getVideoUrl());
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    /**
     * Android finds this CREATOR field by name when unparcelling a CourseVideoModel or an array of
     * them.
     */
    public static final Parcelable.Creator<CourseVideoModel> CREATOR = new Parcelable.Creator<CourseVideoModel>() {

        @Override
        public CourseVideoModel createFromParcel(Parcel source) {
            return new CourseVideoModel(source);
        }

        @Override
        public CourseVideoModel[] newArray(int size) {
            return new CourseVideoModel[size];
        }
    };
}
