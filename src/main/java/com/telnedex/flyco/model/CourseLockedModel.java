/*
 * Holds two nullable flags for a course, read from is_locked and is_capture_required.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class CourseLockedModel {

    @SerializedName("is_locked")
    Boolean isLocked;

    /**
     * The Java name and its accessors keep the spelling Rquired, while the JSON key is spelled
     * is_capture_required. A missing key leaves the value null.
     */
    @SerializedName("is_capture_required")
    Boolean isCaptureRquired;

    public Boolean getLocked() {
        return isLocked;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public Boolean getCaptureRquired() {
        return isCaptureRquired;
    }

    public void setCaptureRquired(Boolean captureRquired) {
        isCaptureRquired = captureRquired;
    }
}
