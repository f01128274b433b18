/*
 * Serializable Gson model for one certificate or exam record, holding its type, title, course and
 * group ids, URL, attempt count, grade and archive data. The fields are package-private, so code
 * in the same package can also read and write them directly. Grades, attempt counts and dates stay
 * strings and must be parsed by the caller. The two flags are Boolean wrappers, so they are null
 * when the key is missing.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CertificateModel implements Serializable{

    @SerializedName("type")
     String type;
    @SerializedName("title")
     String title;
    @SerializedName("course_id")
     String courseId;

    @SerializedName("course_group_id")
    String courseGroupId;

    @SerializedName("certificate_url")
     String certificateUrl;
    /**
     * Kept as a string, so any numeric use must parse it first.
     */
    @SerializedName("number_of_try")
    String numberOfTry;
    /**
     * A nullable Boolean; testing getExam() directly in an if statement unboxes it and throws
     * NullPointerException when the key was absent.
     */
    @SerializedName("exam")
     Boolean exam;
    @SerializedName("user_pass_grade")
     String userPassGrade;

    @SerializedName("archive_date")
     String archiveDate;

    @SerializedName("archive_id")
    String archiveId;
    /**
     * Has a getter but no setter, so only Gson or code in this package assigns it.
     */
    @SerializedName("is_certificate")
     Boolean isCertificate;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArchiveDate() {
        return archiveDate;
    }

    public void setArchiveDate(String archiveDate) {
        this.archiveDate = archiveDate;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public void setCertificateUrl(String certificateUrl) {
        this.certificateUrl = certificateUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getExam() {
        return exam;
    }

    public void setExam(Boolean exam) {
        this.exam = exam;
    }

    public String getUserPassGrade() {
        return userPassGrade;
    }

    public void setUserPassGrade(String userPassGrade) {
        this.userPassGrade = userPassGrade;
    }

    public String getNumberOfTry() {
        return numberOfTry;
    }

    public String getCourseGroupId() {
        return courseGroupId;
    }

    public void setCourseGroupId(String courseGroupId) {
        this.courseGroupId = courseGroupId;
    }

    public void setNumberOfTry(String numberOfTry) {
        this.numberOfTry = numberOfTry;
    }

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    /**
     * Returns the wrapper as stored, which is null when is_certificate was not in the JSON.
     */
    public Boolean getCertificate() {
        return isCertificate;
    }
}
