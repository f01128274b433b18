/*
 * Root of a course-category response, holding a self-study category list and a required category
 * list of CourseCategoryModel, plus course counts for each group. Gson fills the annotated fields
 * from their JSON keys. The two counts without annotations are matched by field name under Gson's
 * naming policy or set through their setters. Every count is an Integer wrapper, so any of them
 * can be null.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CourseCategoryListModel {

    private Integer documentsCount;
    private Integer systemExamCount;

    /**
     * The JSON key is selfstudy, all lowercase, while the Java names use selfStudy.
     */
    @SerializedName("selfstudy")
    private ArrayList<CourseCategoryModel> selfStudyCategoryList;

    @SerializedName("required")
    private ArrayList<CourseCategoryModel> requiredCategoryList;

    @SerializedName("selfstudy_course_count")
    private Integer selfStudyCourseCount;

    /**
     * A separate count from required_course_count; the model never derives one from the other or
     * from the list sizes.
     */
    @SerializedName("required_live_course_count")
    private Integer requiredLiveCourseCount;

    @SerializedName("required_course_count")
    private Integer requiredCourseCount;

    public Integer getDocumentsCount() {
        return documentsCount;
    }

    public void setDocumentsCount(Integer documentsCount) {
        this.documentsCount = documentsCount;
    }

    public Integer getSystemExamCount() {
        return systemExamCount;
    }

    public void setSystemExamCount(Integer systemExamCount) {
        this.systemExamCount = systemExamCount;
    }

    public ArrayList<CourseCategoryModel> getSelfStudyCategoryList() {
        return selfStudyCategoryList;
    }

    /**
     * The parameter's lowercase s differs from the field name, so the this. prefix is what makes
     * the assignment reach the field.
     */
    public void setSelfStudyCategoryList(ArrayList<CourseCategoryModel> selfstudyCategoryList) {
        this.selfStudyCategoryList = selfstudyCategoryList;
    }

    public ArrayList<CourseCategoryModel> getRequiredCategoryList() {
        return requiredCategoryList;
    }

    public void setRequiredCategoryList(ArrayList<CourseCategoryModel> requiredCategoryList) {
        this.requiredCategoryList = requiredCategoryList;
    }

    public Integer getSelfStudyCourseCount() {
        return selfStudyCourseCount;
    }

    public void setSelfStudyCourseCount(Integer selfStudyCourseCount) {
        this.selfStudyCourseCount = selfStudyCourseCount;
    }

    public Integer getRequiredCourseCount() {
        return requiredCourseCount;
    }

    public void setRequiredCourseCount(Integer requiredCourseCount) {
        this.requiredCourseCount = requiredCourseCount;
    }

    public Integer getRequiredLiveCourseCount() {
        return requiredLiveCourseCount;
    }

    public void setRequiredLiveCourseCount(Integer requiredLiveCourseCount) {
        this.requiredLiveCourseCount = requiredLiveCourseCount;
    }
}
