/*
 * Describes one slide in the course tree, filled by Gson from JSON and tagged as a SLIDE node of
 * TreeNodeModel so it can sit beside units in the same hierarchy. Besides its own fields it
 * carries a list of subtitle entries and derives its number from the course-wide order string.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseSlideModel extends TreeNodeModel implements Serializable {

    @SerializedName("slide_id")
    private String slideId;

    @SerializedName("slide_title")
    private String slideTitle;

    @SerializedName("slide_order")
    private String slideOrder;

    @SerializedName("course_slide_order")
    private String courseSlideOrder;

    @SerializedName("s3_file_name")
    private String s3FileName;

    @SerializedName("subtitles")
    private ArrayList<SubtitleModel> subtitleModels;



    private int slideNumber;


    /**
     * Gson uses this no-arg constructor when one is present, so parsed slides also get the SLIDE
     * node type.
     */
    public CourseSlideModel() {
        super();
        this.setTreeNodeType(TreeNodeType.SLIDE);
    }

    public ArrayList<SubtitleModel> getSubtitleModels() {
        return subtitleModels;
    }

    public void setSubtitleModels(ArrayList<SubtitleModel> subtitleModels) {
        this.subtitleModels = subtitleModels;
    }

    public String getSlideId() {
        return slideId;
    }

    public void setSlideId(String slideId) {
        this.slideId = slideId;
    }

    public String getSlideTitle() {
        return slideTitle;
    }

    public void setSlideTitle(String slideTitle) {
        this.slideTitle = slideTitle;
    }

    public String getSlideOrder() {
        return slideOrder;
    }

    public void setSlideOrder(String slideOrder) {
        this.slideOrder = slideOrder;
    }

    public String getCourseSlideOrder() {
        return courseSlideOrder;
    }

    public void setCourseSlideOrder(String courseSlideOrder) {
        this.courseSlideOrder = courseSlideOrder;
    }

    public String getS3FileName() {
        return s3FileName;
    }

    public void setS3FileName(String s3FileName) {
        this.s3FileName = s3FileName;
    }

    /**
     * Parses courseSlideOrder on every call, so "7" gives 7; a null or non-numeric value throws
     * NumberFormatException.
     */
    public int getSlideNumber() {
        return Integer.valueOf(courseSlideOrder);
    }
}
