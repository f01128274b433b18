/*
 * Serializable Gson model for one form requirement of a session training: session and
 * session-training ids, form id and name, an is_added_app flag and a UserPilotModel list.
 * SessionModel.TrainingDeserilizer builds a list of these from the training's requirements array
 * when the training type id is 2 (SIMULATOR).
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * It is Serializable so that SessionModel and TrainingModel, which hold it, can be serialized;
 * default Java serialization also needs every UserPilotModel in users to be serializable.
 */
public class FormRequirementModel implements Serializable {

    /**
     * session_id is a String here but an int in SessionModel and GroundRequirementModel, so values
     * from the two must be converted before comparing.
     */
    @SerializedName("session_id")
    String sessionId;
    @SerializedName("session_training_id")
    int sessionTrainingId;
    @SerializedName("form_id")
    int formId;
    @SerializedName("name")
    String name;
    @SerializedName("is_added_app")
    boolean isAddedApp;
    /**
     * Null when the users key is absent, and the getter hands out the stored list itself.
     */
    @SerializedName("users")
    List<UserPilotModel> users;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionTrainingId() {
        return sessionTrainingId;
    }

    public void setSessionTrainingId(int sessionTrainingId) {
        this.sessionTrainingId = sessionTrainingId;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<UserPilotModel> getUsers() {
        return users;
    }

    public void setUsers(List<UserPilotModel> users) {
        this.users = users;
    }

    public boolean isAddedApp() {
        return isAddedApp;
    }

    public void setAddedApp(boolean addedApp) {
        isAddedApp = addedApp;
    }
}
