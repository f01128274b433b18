/*
 * Holds one validation rule as read by Gson: a pattern string, a second pattern under the
 * regex_pattern_for_js key, and the message tied to the rule. It is Serializable, like the
 * PasswordPolicyModel lists that hold it.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Model class for Regex of password and username.
 */
public class RegexModel implements Serializable {

    /**
     * Stored only as text; nothing here compiles or checks the pattern.
     */
    @SerializedName("regex_pattern")
    String regexPattern;

    @SerializedName("regex_pattern_for_js")
    String regexPatternForJS;

    @SerializedName("message")
    String message;

    public String getRegexPattern() {
        return regexPattern;
    }

    public void setRegexPattern(String regexPattern) {
        this.regexPattern = regexPattern;
    }

    public String getRegexPatternForJS() {
        return regexPatternForJS;
    }

    public void setRegesPatternForJS(String regexPatternForJS) {
        this.regexPatternForJS = regexPatternForJS;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
