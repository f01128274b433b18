/*
 * Holds one survey question. Its identifying and display fields come from JSON through
 * @SerializedName, while selectedRating, answerText and courseSurveyQuestionType carry no key.
 * Every value, sort order included, is a String, and the class is Serializable.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SurveyQuestionModel implements Serializable {

    @SerializedName("course_id")
    String courseId;

    @SerializedName("question_id")
    String questionId;

    @SerializedName("company_id")
    String companyId;

    @SerializedName("question_text")
    String questionText;

    /**
     * Because the sort order is a String, sorting on it compares text, so "10" comes before "9"
     * unless the caller parses it as a number.
     */
    @SerializedName("sort_order")
    String sortOrder;

    /**
     * Two type fields, surveyQuestionTypeId and type, come from separate keys, and a third,
     * courseSurveyQuestionType, is declared below without a key. Nothing here keeps the three in
     * agreement.
     */
    @SerializedName("survey_question_type_id")
    String surveyQuestionTypeId;

    @SerializedName("type")
    String type;

    /**
     * Rating and answer text have no defaults, so they stay null until set, and nothing here
     * limits an instance to filling only one of them.
     */
    private String selectedRating;

    private String answerText;

    private String courseSurveyQuestionType;

    public String getSelectedRating() {
        return selectedRating;
    }

    public void setSelectedRating(String selectedRating) {
        this.selectedRating = selectedRating;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getCourseSurveyQuestionType() {
        return courseSurveyQuestionType;
    }

    public void setCourseSurveyQuestionType(String courseSurveyQuestionType) {
        this.courseSurveyQuestionType = courseSurveyQuestionType;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSurveyQuestionTypeId() {
        return surveyQuestionTypeId;
    }

    public void setSurveyQuestionTypeId(String surveyQuestionTypeId) {
        this.surveyQuestionTypeId = surveyQuestionTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
