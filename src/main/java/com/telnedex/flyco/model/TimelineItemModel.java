/*
 * Read-only Gson model. The date and time arrive as separate strings, and the tag colour is a
 * nested ColorRGBModel whose getColor gives the colour int.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of one row of the home timeline: a course event with its date, time and coloured tag.
 */
public class TimelineItemModel implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("comment")
    private String comment;

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    @SerializedName("tag_name")
    private String tagName;

    /**
     * Read from the key color_RGB, with the case as written; it is null when the item carries no
     * colour, and getColor can only be called on it when it is not null.
     */
    @SerializedName("color_RGB")
    private ColorRGBModel colorRGB;

    /**
     * Kept as a string, even when the id arrives as a JSON number.
     */
    @SerializedName("course_id")
    private String courseId;

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getTagName() {
        return tagName;
    }

    public ColorRGBModel getColorRGB() {
        return colorRGB;
    }

    public String getCourseId() {
        return courseId;
    }
}
