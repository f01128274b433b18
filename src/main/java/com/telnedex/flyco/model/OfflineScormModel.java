/*
 * Holds one key/value pair of a course's SCORM data. Gson maps course_id, data_key and data_value,
 * and the setters let an entry be built or edited in code.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

/**
 * One stored SCORM value of an offline course (a data model key and its value), and whether the
 * server has it yet.
 */
public class OfflineScormModel {

    @SerializedName("course_id")
    private Integer courseId;

    @SerializedName("data_key")
    private String key;

    @SerializedName("data_value")
    private String val;

    /**
     * Has no SerializedName, so Gson uses the field name synced for it; the field is false until
     * set.
     */
    private boolean synced;

    public Integer getCourseId() {
        return courseId;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }
}
