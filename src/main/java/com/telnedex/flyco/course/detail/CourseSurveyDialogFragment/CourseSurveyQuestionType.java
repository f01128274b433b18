/*
 * Question type ids, compared as strings against each question's type id.
 */
package com.telnedex.flyco.course.detail.CourseSurveyDialogFragment;

public final class CourseSurveyQuestionType {
    public static final String RATING = "1";
    public static final String TEXT = "2";
}
