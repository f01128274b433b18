/*
 * Models a training session read from JSON, with a Gson deserializer that adds what plain field
 * mapping cannot. TrainingDeserilizer first maps the whole object with a new default Gson, then
 * turns training_type_id into a TrainingType, and finally parses training.requirements into the
 * one TrainingModel list that matches that type. trainingType has no JSON key and is set by the
 * deserializer or setTrainingType, so after deserializing it is null for ids other than 1, 2 and
 * 5.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.telnedex.flyco.model.tms.tmsEnums.TrainingType;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class SessionModel implements Serializable {

    @SerializedName("session_id")
    int sessionId;
    @SerializedName("training_type_id")
    int trainingTypeId;
    @SerializedName("training_type_name")
    String trainingTypeName;
    @SerializedName("session_date")
    String sessionDate;
    @SerializedName("is_added_app")
    boolean isAddedApp;
    @SerializedName("is_completed")
    boolean isCompleted;
    @SerializedName("location_info")
    LocationModel location;
    @SerializedName("training")
    TrainingModel trainingModel;
    /**
     * The session's users, null when session_users is absent, and the getter returns the stored
     * list itself.
     */
    @SerializedName("session_users")
    List<UserPilotModel> userPilotModels;

    /**
     * No SerializedName, and the deserializer fills it from trainingTypeId.
     */
    TrainingType trainingType;


    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getTrainingTypeId() {
        return trainingTypeId;
    }

    public void setTrainingTypeId(int trainingTypeId) {
        this.trainingTypeId = trainingTypeId;
    }

    public TrainingType getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(TrainingType trainingType) {
        this.trainingType = trainingType;
    }

    public String getTrainingTypeName() {
        return trainingTypeName;
    }

    public void setTrainingTypeName(String trainingTypeName) {
        this.trainingTypeName = trainingTypeName;
    }

    public String getSessionDate() {
        return sessionDate;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }

    public boolean isAddedApp() {
        return isAddedApp;
    }

    public void setAddedApp(boolean addedApp) {
        isAddedApp = addedApp;
    }

    public LocationModel getLocation() {
        return location;
    }

    public void setLocation(LocationModel location) {
        this.location = location;
    }

    public List<UserPilotModel> getUserPilotModels() {
        return userPilotModels;
    }

    public void setUserPilotModels(List<UserPilotModel> userPilotModels) {
        this.userPilotModels = userPilotModels;
    }

    public TrainingModel getTrainingModel() {
        return trainingModel;
    }

    public void setTrainingModel(TrainingModel trainingModel) {
        this.trainingModel = trainingModel;
    }

    /**
     * Registered as a deserializer, it creates its own plain Gson inside, so it does not call
     * itself again. Nested objects are mapped only by field annotations, without other adapters.
     */
    public static class TrainingDeserilizer implements JsonDeserializer<SessionModel> {

        @Override
        public SessionModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // This pass fills every mapped field, including trainingModel from the training
            // object, but leaves the three requirement lists null, because their field names do
            // not match the requirements key.
            SessionModel sessionModel = new Gson().fromJson(json, SessionModel.class);

            // Ids map as 1 to GROUND, 2 to SIMULATOR and 5 to OTHER. Any other id, for example 3,
            // leaves trainingType null, and no requirement list is parsed below.
            if (sessionModel.getTrainingTypeId() == 2) {
                sessionModel.setTrainingType(TrainingType.SIMULATOR);
            } else if (sessionModel.getTrainingTypeId() == 1) {
                sessionModel.setTrainingType(TrainingType.GROUND);
            } else if (sessionModel.getTrainingTypeId() == 5) {
                sessionModel.setTrainingType(TrainingType.OTHER);
            }


            JsonObject jsonObject = json.getAsJsonObject();

            // a JSON null "training" is skipped instead of failing the cast
            if (jsonObject.has("training") && jsonObject.get("training").isJsonObject()) {
                JsonObject trainingObject = jsonObject.getAsJsonObject("training");
                if (trainingObject!=null&& !trainingObject.isJsonNull()){

                    // A missing requirements key gives null here, and nothing is parsed.
                    JsonElement jsonElement=trainingObject.get("requirements");
                    if (jsonElement!=null&&!jsonObject.isJsonNull()){
                        // Only the list for the session's type is filled and the other two stay
                        // null, so callers must read the list that matches getTrainingType.
                        if (sessionModel.getTrainingType() == TrainingType.SIMULATOR) {
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds FormRequirementModel objects rather than generic maps.
                            Type listType = new TypeToken<List<FormRequirementModel>>() {
                            }.getType();
                            // Assigns the package-private field directly, replacing whatever the
                            // first pass left there.
                            sessionModel.trainingModel.formRequirementModels= new Gson().fromJson(jsonElement, listType);
                        }else if (sessionModel.getTrainingType() == TrainingType.GROUND) {
                            Type listType = new TypeToken<List<GroundRequirementModel>>() {
                            }.getType();
                            sessionModel.trainingModel.groundRequirementModels= new Gson().fromJson(jsonElement, listType);
                        }else if (sessionModel.getTrainingType() == TrainingType.OTHER) {
                            Type listType = new TypeToken<List<OtherRequirementModel>>() {
                            }.getType();
                            sessionModel.trainingModel.otherRequirementModels= new Gson().fromJson(jsonElement, listType);
                        }
                    }
                }
            }


            // Returns the model even when no type matched or no requirements were present, with
            // the requirement lists then left null.
            return sessionModel;
        }
    }
}
