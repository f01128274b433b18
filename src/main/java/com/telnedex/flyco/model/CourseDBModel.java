/*
 * Holds one course's locally stored record: its id and name, completed page, offline expiry,
 * version, start and end strings, elapsed time, sync and expiry flags, entry count and a type id.
 * It has no Gson annotations and is filled and read field by field through the accessors.
 * getCourseType turns the stored type id into a CourseTypes constant and falls back to COURSE
 * whenever the id matches none of the constants it checks.
 */
package com.telnedex.flyco.model;

import com.telnedex.flyco.course.CourseTypes;

/**
 * model class for Course Database
 */
public class CourseDBModel
{
    private Integer courseId;
    private Integer completedPage;
    private String courseName;
    /**
     * Kept as a raw string and not parsed or compared here.
     */
    private String expireDateOffline;
    private Integer courseVersionInt;
    private String courseStart;
    private String courseEnd;
    private Integer elapsedTime;
    /**
     * Both flags here and on isExpired are Boolean wrappers, so they are null until set and throw
     * NullPointerException if unboxed while null.
     */
    private Boolean isSynchronized;
    private Integer numOfEntry;

    /**
     * Compared in getCourseType against the getValue() of each CourseTypes constant.
     */
    private String courseTypeId;
    private Boolean isExpired ;

    public Boolean getExpired() {
        return isExpired;
    }

    public void setExpired(Boolean expired) {
        isExpired = expired;
    }


    public Integer getCourseId()
    {
        return courseId;
    }

    public void setCourseId(Integer courseId)
    {
        this.courseId = courseId;
    }

    public Integer getCompletedPage()
    {
        return completedPage;
    }

    public void setCompletedPage(Integer completedPage)
    {
        this.completedPage = completedPage;
    }

    public String getCourseName()
    {
        return courseName;
    }

    public void setCourseName(String courseName)
    {
        this.courseName = courseName;
    }

    public String getExpireDateOffline()
    {
        return expireDateOffline;
    }

    public void setExpireDateOffline(String expireDateOffline)
    {
        this.expireDateOffline = expireDateOffline;
    }

    public Integer getCourseVersionInt()
    {
        return courseVersionInt;
    }

    public void setCourseVersionInt(Integer courseVersionInt)
    {
        this.courseVersionInt = courseVersionInt;
    }

    public String getCourseStart()
    {
        return courseStart;
    }

    public void setCourseStart(String courseStart)
    {
        this.courseStart = courseStart;
    }

    public String getCourseEnd()
    {
        return courseEnd;
    }

    public void setCourseEnd(String courseEnd)
    {
        this.courseEnd = courseEnd;
    }

    public Integer getElapsedTime()
    {
        return elapsedTime;
    }

    public void setElapsedTime(Integer elapsedTime)
    {
        this.elapsedTime = elapsedTime;
    }

    public Boolean getIsSynchronized()
    {
        return isSynchronized;
    }

    public void setIsSynchronized(Boolean isSynchronized)
    {
        this.isSynchronized = isSynchronized;
    }

    public Integer getNumOfEntry()
    {
        return numOfEntry;
    }

    public void setNumOfEntry(Integer numOfEntry)
    {
        this.numOfEntry = numOfEntry;
    }

    public String getCourseTypeId() {
        return courseTypeId;
    }

    public void setCourseTypeId(String courseTypeId) {
        this.courseTypeId = courseTypeId;
    }

    /**
     * Checks the constants in the order COURSE, COMPBT, SCORM, SYSTEMEXAM, PANORAMA,
     * COURSEWITHDURATIONALEXAM and returns the first whose getValue() equals the stored id. For
     * example, an id equal to SCORM.getValue() gives SCORM. A null id, or an id matching none of
     * them, gives COURSE. A new CourseTypes constant maps to COURSE until it gets its own branch
     * here, and if two constants shared a value, the one checked earlier would win.
     */
    public CourseTypes getCourseType()
    {
        return (getCourseTypeId() != null) ? (getCourseTypeId().equals(CourseTypes.COURSE.getValue()) ? CourseTypes.COURSE
                : getCourseTypeId().equals(CourseTypes.COMPBT.getValue()) ? CourseTypes.COMPBT
                : getCourseTypeId().equals(CourseTypes.SCORM.getValue()) ? CourseTypes.SCORM
                : getCourseTypeId().equals(CourseTypes.SYSTEMEXAM.getValue()) ? CourseTypes.SYSTEMEXAM
                : getCourseTypeId().equals(CourseTypes.PANORAMA.getValue()) ? CourseTypes.PANORAMA
                        : getCourseTypeId().equals(CourseTypes.COURSEWITHDURATIONALEXAM.getValue()) ? CourseTypes.COURSEWITHDURATIONALEXAM
                    : CourseTypes.COURSE
        ) : CourseTypes.COURSE;
    }
}
