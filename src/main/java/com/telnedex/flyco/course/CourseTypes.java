/*
 * Pairs each course type constant with a numeric string code, from "1" for COURSE up to "7" for
 * ONLINECLASSROOM.
 */
package com.telnedex.flyco.course;

public enum CourseTypes {
    COURSE("1"),
    COMPBT("2"),
    SCORM("3"),
    SYSTEMEXAM("4"),
    PANORAMA("5"),
    COURSEWITHDURATIONALEXAM("6"),
    ONLINECLASSROOM("7");

    private final String value;

    CourseTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
