/*
 * Serializable Gson model for one ground requirement of a session training: ids, location, name,
 * flags for required attendance, certificate and exam, a linked exam id and title, completion,
 * instructor signature, a user list and a cache id. SessionModel.TrainingDeserilizer builds a list
 * of these from the training's requirements array when the training type id is 1 (GROUND) and
 * stores it in TrainingModel.groundRequirementModels. Getters and setters pass values through
 * unchanged.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroundRequirementModel implements Serializable {
    /**
     * An int here, unlike the String session_id of FormRequirementModel. A non-numeric JSON value
     * makes Gson throw while parsing, and a missing key gives 0.
     */
    @SerializedName("session_id")
    int sessionId;
    @SerializedName("id")
    int id;
    @SerializedName("session_training_id")
    int sessionTrainingId;
    /**
     * Mapped as a nested LocationModel in the same Gson pass, or left null when the key is absent.
     */
    @SerializedName("location")
    LocationModel location;
    @SerializedName("name")
    String name;
    @SerializedName("is_attendance_required")
    boolean isAttendanceRequired;
    /**
     * Unlike the other keys, this one is camelCase, so the flag is read only when the JSON sends
     * exactly isCertificateRequired; otherwise it stays false.
     */
    @SerializedName("isCertificateRequired")
    boolean isCertificateRequired;
    @SerializedName("is_exam_required")
    boolean isExamRequired;
    /**
     * A missing exam_id leaves 0 and a missing exam_title leaves null, whatever is_exam_required
     * says.
     */
    @SerializedName("exam_id")
    int examId;
    @SerializedName("exam_title")
    String examTitle;
    @SerializedName("is_completed")
    boolean isCompleted;
    /**
     * The signature is kept as an opaque string, and this class neither decodes nor checks it.
     */
    @SerializedName("instructor_signature")
    String instructorSignature;
    /**
     * Null when ground_users is absent, and the getter returns the stored list itself.
     */
    @SerializedName("ground_users")
    List<UserPilotModel> groundUsers;
    /**
     * A String identifier held beside the numeric id, with nothing done to it here beyond get and
     * set.
     */
    @SerializedName("ground_cache_id")
    String groundCacheId;


    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSessionTrainingId() {
        return sessionTrainingId;
    }

    public void setSessionTrainingId(int sessionTrainingId) {
        this.sessionTrainingId = sessionTrainingId;
    }

    public LocationModel getLocation() {
        return location;
    }

    public void setLocation(LocationModel location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAttendanceRequired() {
        return isAttendanceRequired;
    }

    public void setAttendanceRequired(boolean attendanceRequired) {
        isAttendanceRequired = attendanceRequired;
    }

    public boolean isCertificateRequired() {
        return isCertificateRequired;
    }

    public void setCertificateRequired(boolean certificateRequired) {
        isCertificateRequired = certificateRequired;
    }

    public boolean isExamRequired() {
        return isExamRequired;
    }

    public void setExamRequired(boolean examRequired) {
        isExamRequired = examRequired;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * Changes only this object and does not update the completion flag of the TrainingModel or
     * SessionModel that holds it.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public String getInstructorSignature() {
        return instructorSignature;
    }

    public void setInstructorSignature(String instructorSignature) {
        this.instructorSignature = instructorSignature;
    }

    public List<UserPilotModel> getGroundUsers() {
        return groundUsers;
    }

    public void setGroundUsers(List<UserPilotModel> groundUsers) {
        this.groundUsers = groundUsers;
    }

    public String getGroundCacheId() {
        return groundCacheId;
    }

    public void setGroundCacheId(String groundCacheId) {
        this.groundCacheId = groundCacheId;
    }
}
