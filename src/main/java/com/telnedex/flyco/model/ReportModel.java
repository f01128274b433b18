/*
 * Wraps the course list that Gson reads from the completed_course_list key. The getter returns the
 * stored list itself, not a copy.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReportModel {

    @SerializedName("completed_course_list")
    ArrayList<CourseModel> completedCourseList;

    public ArrayList<CourseModel> getCompletedCourseList() {
        return completedCourseList;
    }

    public void setCompletedCourseList(ArrayList<CourseModel> completedCourseList) {
        this.completedCourseList = completedCourseList;
    }

}
