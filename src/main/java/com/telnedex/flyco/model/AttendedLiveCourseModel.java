/*
 * Extends LiveCourseModel with the data shown for a live course already attended: whether a
 * recording exists, its URL and when the session ended.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

/**
 * model class for Live Courses Attended
 */
public class AttendedLiveCourseModel extends LiveCourseModel
{

    /**
     * A primitive boolean, so it stays false when the JSON has no is_recording_available key.
     */
    @SerializedName("is_recording_available")
    private boolean isRecordingAvailable;

    @SerializedName("recording_url")
    private String recordingUrl;


    /**
     * The JSON key is session_date_end, but the Java name is courseDateEnd; the date stays an
     * unparsed string.
     */
    @SerializedName("session_date_end")
    private String courseDateEnd;


    public String getCourseDateEnd() {
        return courseDateEnd;
    }

    public void setCourseDateEnd(String courseDateEnd) {
        this.courseDateEnd = courseDateEnd;
    }

    public String getRecordingUrl() {
        return recordingUrl;
    }

    public void setRecordingUrl(String recordingUrl) {
        this.recordingUrl = recordingUrl;
    }

    public boolean isRecordingAvailable() {
        return isRecordingAvailable;
    }

    public void setRecordingAvailable(boolean recordingAvailable) {
        isRecordingAvailable = recordingAvailable;
    }
}
