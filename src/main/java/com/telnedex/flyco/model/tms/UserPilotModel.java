/*
 * Read-only Gson model of a pilot: a user id kept as a string and a display name, each null when
 * its key is absent.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of a pilot assigned to a training session or form.
 */
public class UserPilotModel implements Serializable {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("name")
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
