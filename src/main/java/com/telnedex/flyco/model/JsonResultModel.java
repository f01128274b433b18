/*
 * Gson fills the four fields from the success, message, data and error_code keys, and getErrorCode
 * can be compared with NOT_LOGGED_IN.
 */
package com.telnedex.flyco.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: a success flag, a message, the data and an error code
 * (2 means the session is not logged in). The offline cache stores it with toJson and reads it
 * back with fromJson, so every field carries its key.
 */
public class JsonResultModel {

    public static final int NOT_LOGGED_IN = 2;

    @SerializedName("success")
    private boolean successful;

    @SerializedName("message")
    private String message;

    /**
     * Kept unparsed as a JsonElement, so a payload of any shape fits and the reader chooses the
     * type to parse it into.
     */
    @SerializedName("data")
    private JsonElement data;

    /**
     * The 0 default stays when the key is absent, but an explicit JSON null sets the field to
     * null, which getErrorCode maps back to 0.
     */
    @SerializedName("error_code")
    private Integer errorCode = 0;

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Never null: an answer without an error code reads as 0.
     */
    public Integer getErrorCode() {
        return errorCode == null ? 0 : errorCode;
    }
}
