/*
 * Gson-mapped record for one system exam. Each private field is filled from the JSON key in its
 * SerializedName, and is read or replaced through a plain getter and setter pair. No value is
 * checked, converted or derived here.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class SystemExamModel {
    @SerializedName("system_exam_id")
    private String examId;
    @SerializedName("system_exam_name")
    private String examName;
    /**
     * The expiry is kept as the server's raw string and is not parsed as a date in this class, so
     * comparing or formatting it is up to the caller.
     */
    @SerializedName("expire_date")
    private String expireDate;
    /**
     * A primitive int, so a missing number_of_try key leaves 0, the same as an explicit zero.
     */
    @SerializedName("number_of_try")
    private int numberOfTry;
    /**
     * The three flags are primitive booleans, so a missing key reads as false and cannot be told
     * apart from a false sent by the server.
     */
    @SerializedName("is_passed")
    private boolean isPassed;
    @SerializedName("is_expired")
    private boolean isExpired;
    @SerializedName("is_track_mode")
    private boolean isTrackMode;
    /**
     * The URL is stored as given, and a missing key leaves null.
     */
    @SerializedName("system_exam_url")
    private String systemExamUrl;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getNumberOfTry() {
        return numberOfTry;
    }

    public void setNumberOfTry(int numberOfTry) {
        this.numberOfTry = numberOfTry;
    }

    public boolean isPassed() {
        return isPassed;
    }

    public void setPassed(boolean passed) {
        isPassed = passed;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public boolean isTrackMode() {
        return isTrackMode;
    }

    public void setTrackMode(boolean trackMode) {
        isTrackMode = trackMode;
    }

    public String getSystemExamUrl() {
        return systemExamUrl;
    }

    public void setSystemExamUrl(String systemExamUrl) {
        this.systemExamUrl = systemExamUrl;
    }
}
