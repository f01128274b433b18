/*
 * Describes one course category: its courses, its id and name, counts for each kind of course, a
 * progress value, a URL for its course list, and a type string. Gson fills every field from its
 * annotated key, and all numeric and flag fields are wrappers that stay null when a key is
 * missing. isRequiredCourseCategory is the only method that computes anything, and it reads the
 * type string.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * model class for course category
 */
public class CourseCategoryModel
{

    /**
     * Null when the JSON omits courses; the getter returns this same list, not a copy.
     */
    @SerializedName("courses")
    private ArrayList<CourseModel> courses;

    @SerializedName("category_id")
    private Integer categoryId;
    @SerializedName("category_name")
    private String categoryName;
    /**
     * Stored separately from the courses list, so it need not equal courses.size().
     */
    @SerializedName("number_of_courses")
    private Integer numberOfCourses;
    @SerializedName("should_view")
    private Boolean shouldView;

    @SerializedName("num_of_self_study_courses")
    private Integer numOfSelfStudyCourses;

    @SerializedName("num_of_required_courses")
    private Integer numOfRequiredCourses;

    @SerializedName("num_of_track_mode_courses")
    private Integer numOfTrackModeCourses;

    @SerializedName("num_of_expired_courses")
    private Integer numOfExpiredCourses;

    /**
     * Stored as received, with no range check applied here.
     */
    @SerializedName("progress")
    private Integer progress;

    @SerializedName("course_list_url")
    private String courseListUrl;


    /**
     * Read by isRequiredCourseCategory, which treats only the exact text required as a required
     * category.
     */
    @SerializedName("category_type")
    private String categoryType;

    public Integer getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public Integer getNumberOfCourses()
    {
        return numberOfCourses;
    }

    public void setNumberOfCourses(Integer numberOfCourses)
    {
        this.numberOfCourses = numberOfCourses;
    }

    public Boolean getShouldView()
    {
        return shouldView;
    }

    public void setShouldView(Boolean shouldView)
    {
        this.shouldView = shouldView;
    }

    public Integer getNumOfSelfStudyCourses() {
        return numOfSelfStudyCourses;
    }

    public void setNumOfSelfStudyCourses(Integer numOfSelfStudyCourses) {
        this.numOfSelfStudyCourses = numOfSelfStudyCourses;
    }

    public Integer getNumOfTrackModeCourses() {
        return numOfTrackModeCourses;
    }

    public void setNumOfTrackModeCourses(Integer numOfTrackModeCourses) {
        this.numOfTrackModeCourses = numOfTrackModeCourses;
    }

    public Integer getNumOfExpiredCourses() {
        return numOfExpiredCourses;
    }

    public void setNumOfExpiredCourses(Integer numOfExpiredCourses) {
        this.numOfExpiredCourses = numOfExpiredCourses;
    }

    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public ArrayList<CourseModel> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<CourseModel> courses) {
        this.courses = courses;
    }

    public String getCourseListUrl() {
        return courseListUrl;
    }

    public void setCourseListUrl(String courseListUrl) {
        this.courseListUrl = courseListUrl;
    }

    public String getCategoryType() {
        return categoryType;
    }

    /**
     * Uses a case-sensitive equals on the stored type: "required" gives true, while "Required" or
     * "selfstudy" gives false. It calls equals on the type itself, so categoryType must be set to
     * a non-null value before this is called.
     */
    public boolean isRequiredCourseCategory() {
        return getCategoryType().equals("required");
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public Integer getNumOfRequiredCourses() {
        return numOfRequiredCourses;
    }

    public void setNumOfRequiredCourses(Integer numOfRequiredCourses) {
        this.numOfRequiredCourses = numOfRequiredCourses;
    }
}
