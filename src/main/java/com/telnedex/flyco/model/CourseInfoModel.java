/*
 * Read-only Gson model: each field is filled from the JSON key in its annotation and only read
 * through its getter, and a key missing from the answer leaves its field null.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of a course's descriptive data (course_info_data): names, duration, description and subtitle languages.
 */
public class CourseInfoModel implements Serializable {

    @SerializedName("course_name")
    private String courseName;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("duration")
    private String duration;

    @SerializedName("description")
    private String description;

    /**
     * A list of LanguageModel entries, each holding a code and a name; it is null when the answer
     * has no languages key.
     */
    @SerializedName("languages")
    private ArrayList<LanguageModel> languageModels;

    public String getCourseName() {
        return courseName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<LanguageModel> getLanguageModels() {
        return languageModels;
    }
}
