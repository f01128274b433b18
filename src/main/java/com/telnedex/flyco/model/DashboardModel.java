/*
 * Holds the counters for a user's dashboard as Gson reads them from JSON: completed courses,
 * watched slides, completed exams, solved questions and unread messages. All five are boxed
 * Integers, so any key missing from the response leaves its field null rather than zero, and
 * callers that unbox a getter must check for null first.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class DashboardModel {


    @SerializedName("completed_course_count")
    private Integer completedCourseCount;

    @SerializedName("watched_slide_count")
    private Integer watchedSlideCount;

    @SerializedName("completed_exam_count")
    private Integer completedExamCount;

    @SerializedName("solved_question_count")
    private Integer solvedQuestionCount;

    /**
     * Like the other counts, this is null rather than 0 when its key is absent, and unboxing it
     * directly then throws NullPointerException.
     */
    @SerializedName("unread_message_count")
    private Integer unreadMessageCount;

    public Integer getCompletedCourseCount() {
        return completedCourseCount;
    }

    public void setCompletedCourseCount(Integer completedCourseCount) {
        this.completedCourseCount = completedCourseCount;
    }

    public Integer getWatchedSlideCount() {
        return watchedSlideCount;
    }

    public void setWatchedSlideCount(Integer watchedSlideCount) {
        this.watchedSlideCount = watchedSlideCount;
    }

    public Integer getCompletedExamCount() {
        return completedExamCount;
    }

    public void setCompletedExamCount(Integer completedExamCount) {
        this.completedExamCount = completedExamCount;
    }

    public Integer getSolvedQuestionCount() {
        return solvedQuestionCount;
    }

    public void setSolvedQuestionCount(Integer solvedQuestionCount) {
        this.solvedQuestionCount = solvedQuestionCount;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
