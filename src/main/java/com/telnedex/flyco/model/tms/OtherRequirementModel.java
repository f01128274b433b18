/*
 * Gson model of a requirement. The id and name are read-only, while completed can be changed after
 * parsing through setCompleted.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one other requirement (a document to upload) of a training, and whether it is completed.
 */
public class OtherRequirementModel implements Serializable {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * Primitive boolean, so a missing is_completed reads as false.
     */
    @SerializedName("is_completed")
    private boolean completed;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
