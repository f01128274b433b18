/*
 * Maps each course status constant to a lowercase string value returned by getValue, for example
 * SELF_STUDY to "selfstudy".
 */
package com.telnedex.flyco.course;

public enum CourseStatuses {
    EXPIRED("expired"),
    SELF_STUDY("selfstudy"),
    PRE_EXAM("preexam"),
    EXAM("exam"),
    PROGRESS("progress"),
    FAILED("failed"),
    SYSTEMEXAM("systemexam"),
    PRECOURSEQUIZ("precoursequiz");

    private final String value;

    CourseStatuses(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
