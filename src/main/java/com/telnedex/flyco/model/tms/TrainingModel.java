/*
 * Serializable model of the training attached to a session. The session-training id, title, color
 * and completion flag come from JSON keys, while the three requirement lists are filled by
 * SessionModel.TrainingDeserilizer from the training's requirements array. That deserializer sets
 * at most one list per instance, chosen by the session's training type id.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TrainingModel implements Serializable {

    @SerializedName("session_training_id")
    int sessionTrainingId;

    @SerializedName("title")
    String title;
    /**
     * The color is kept as the raw string from JSON and is not parsed or checked here.
     */
    @SerializedName("color")
    String color;

    @SerializedName("is_completed")
    boolean isCompleted;

    /**
     * None of these lists has a SerializedName, so the default mapping leaves them null and the
     * session deserializer assigns them directly.
     */
    List<GroundRequirementModel> groundRequirementModels;
    List<FormRequirementModel> formRequirementModels;
    List<OtherRequirementModel> otherRequirementModels;



    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public int getSessionTrainingId() {
        return sessionTrainingId;
    }

    public void setSessionTrainingId(int sessionTrainingId) {
        this.sessionTrainingId = sessionTrainingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns null unless the session's training type was GROUND and requirements were present, or
     * a setter was called.
     */
    public List<GroundRequirementModel> getGroundRequirementModels() {
        return groundRequirementModels;
    }

    public void setGroundRequirementModels(List<GroundRequirementModel> groundRequirementModels) {
        this.groundRequirementModels = groundRequirementModels;
    }

    /**
     * Returns null unless the session's training type was SIMULATOR and requirements were present,
     * or a setter was called.
     */
    public List<FormRequirementModel> getFormRequirementModels() {
        return formRequirementModels;
    }

    public void setFormRequirementModels(List<FormRequirementModel> formRequirementModels) {
        this.formRequirementModels = formRequirementModels;
    }

    /**
     * Returns null unless the session's training type was OTHER and requirements were present, or
     * a setter was called.
     */
    public List<OtherRequirementModel> getOtherRequirementModels() {
        return otherRequirementModels;
    }

    public void setOtherRequirementModels(List<OtherRequirementModel> otherRequirementModels) {
        this.otherRequirementModels = otherRequirementModels;
    }
}
