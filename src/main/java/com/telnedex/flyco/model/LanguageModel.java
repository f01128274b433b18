/*
 * Gson model with code and name strings; unlike most models here it has setters, so an entry can
 * also be built in code without JSON.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subtitle language of a course: its code and its name. The player adds an entry with the code
 * "noSubtitle" for playing without subtitles.
 */
public class LanguageModel implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
