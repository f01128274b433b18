/*
 * Read-only Gson model; code and text are filled from the same-named keys and stay null when those
 * keys are absent.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Gson model of one subtitle of a slide: the language code and the subtitle text.
 */
public class SubtitleModel implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("text")
    private String text;

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
