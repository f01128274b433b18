/*
 * Gson model with two string fields filled from the code and url keys; it is Serializable, like
 * the other course models.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one entry of a course's subtitle list: a language and the address of its subtitle file.
 */
public class CourseSubtitlesModel implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("url")
    private String url;
}
