/*
 * Holds one ground exam entry as Gson reads it from JSON: its id, title, location, start date,
 * status with a display colour, quiz URL, score and attempt count. The two boolean flags record
 * whether the exam is currently active and whether the trial limit has been reached. Values that
 * look numeric, such as score and number_of_try, are kept as strings exactly as sent.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class GroundExamModel {

    /**
     * These fields are package-private, so other classes in this package can read or set them
     * without going through the accessors.
     */
    @SerializedName("exam_id")
    String examId;

    @SerializedName("exam_title")
    String examTitle;

    @SerializedName("exam_location")
    String examLocation;

    @SerializedName("status")
    String status;

    @SerializedName("status_color")
    String statusColor;

    /**
     * Primitive boolean, so a missing is_active key leaves it false rather than null; its accessor
     * pair is isActive and setActive, following the bean-style names for a boolean.
     */
    @SerializedName("is_active")
    boolean isActive;

    @SerializedName("exam_date_start")
    String examDateStart;

    /**
     * Also defaults to false when the key is absent, so a missing flag reads as the limit not
     * being reached.
     */
    @SerializedName("is_max_exam_trial_reached")
    boolean isMaxExamTrialReached;

    @SerializedName("quiz_url")
    String quizUrl;

    @SerializedName("score")
    String score;

    @SerializedName("number_of_try")
    String numberOfTry;


    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getExamLocation() {
        return examLocation;
    }

    public void setExamLocation(String examLocation) {
        this.examLocation = examLocation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getExamDateStart() {
        return examDateStart;
    }

    public void setExamDateStart(String examDateStart) {
        this.examDateStart = examDateStart;
    }

    public String getQuizUrl() {
        return quizUrl;
    }

    public void setQuizUrl(String quizUrl) {
        this.quizUrl = quizUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isMaxExamTrialReached() {
        return isMaxExamTrialReached;
    }

    public void setMaxExamTrialReached(boolean maxExamTrialReached) {
        isMaxExamTrialReached = maxExamTrialReached;
    }

    public String getNumberOfTry() {
        return numberOfTry;
    }

    public void setNumberOfTry(String numberOfTry) {
        this.numberOfTry = numberOfTry;
    }
}
