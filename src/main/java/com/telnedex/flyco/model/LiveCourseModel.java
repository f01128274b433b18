/*
 * Adds live-session details to CourseModel as Gson parses them: an instructor, an active flag, a
 * start date and a status colour.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class LiveCourseModel extends CourseModel {

    @SerializedName("instructor")
    private String instructor;

    /**
     * Primitive, so it stays false when is_active is missing.
     */
    @SerializedName("is_active")
    private boolean isActive;

    /**
     * Gson fills this field from either course_date_start or session_date_start, so both JSON
     * shapes yield the same start date.
     */
    @SerializedName(value = "course_date_start", alternate = {"session_date_start"})
    private String courseDateStart;

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    @SerializedName("status_color")
    private String statusColor;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCourseDateStart() {
        return courseDateStart;
    }

    public void setCourseDateStart(String courseDateStart) {
        this.courseDateStart = courseDateStart;
    }

    public String getInstructor() {
        return instructor;
    }

    public void setInstructor(String instructor) {
        this.instructor = instructor;
    }
}
