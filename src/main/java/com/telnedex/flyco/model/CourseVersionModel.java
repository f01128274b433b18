/*
 * Plain Gson target holding a course id with its version in two forms, the text version_number and
 * the integer version_int; only the integer form can be compared numerically without parsing.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class CourseVersionModel {


    @SerializedName("course_id")
    private Integer courseId;

    @SerializedName("version_number")
    private String versionNumber;

    /**
     * Boxed, so it is null when version_int is missing from the JSON.
     */
    @SerializedName("version_int")
    private Integer versionInt;


    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public Integer getVersionInt() {
        return versionInt;
    }

    public void setVersionInt(Integer versionInt) {
        this.versionInt = versionInt;
    }
}
