/*
 * Read-only Gson model with the same id, name and session_date keys as FormDocumentModel, but no
 * form title.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of one completed ground training form.
 */
public class GroundDocumentModel implements Serializable {

    /**
     * Boxed, so a missing id reads as null.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("session_date")
    private String sessionDate;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSessionDate() {
        return sessionDate;
    }
}
