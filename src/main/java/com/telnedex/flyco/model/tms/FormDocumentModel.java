/*
 * Read-only Gson model: an id, plus the name, form title and session date as strings, with the
 * date left unparsed.
 */
package com.telnedex.flyco.model.tms;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of one completed simulator form result.
 */
public class FormDocumentModel implements Serializable {

    /**
     * Integer rather than int, so a missing id stays null instead of reading as 0.
     */
    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    @SerializedName("form_title")
    private String formTitle;

    @SerializedName("session_date")
    private String sessionDate;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFormTitle() {
        return formTitle;
    }

    public String getSessionDate() {
        return sessionDate;
    }
}
