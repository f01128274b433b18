/*
 * Read-only Gson model of one option: an id and a display name, both kept as strings and null when
 * their key is absent.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of one rating option of a course survey.
 */
public class SurveyRatingModel implements Serializable {

    @SerializedName("option_id")
    private String optionId;

    @SerializedName("option_name")
    private String optionName;

    public String getOptionId() {
        return optionId;
    }

    public String getOptionName() {
        return optionName;
    }
}
