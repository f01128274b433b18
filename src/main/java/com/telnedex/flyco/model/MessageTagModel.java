/*
 * Holds a message tag as Gson parses it, the type that MessageModel keeps in messageTagData. Every
 * field is a String bound to its key by @SerializedName, and the accessors only read and store
 * them.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class MessageTagModel {
    @SerializedName("message_tag_id")
    private String messageTagId;

    /**
     * The Java field is messageTagName, but the JSON key is tag_name, not the message_tag_name key
     * that MessageModel uses for its flat copy.
     */
    @SerializedName("tag_name")
    private String messageTagName;

    @SerializedName("color_type")
    private String colorType;

    @SerializedName("color")
    private String color;

    @SerializedName("message_tag_url")
    private String messageTagUrl;

    public String getMessageTagId() {
        return messageTagId;
    }

    public void setMessageTagId(String messageTagId) {
        this.messageTagId = messageTagId;
    }

    public String getMessageTagName() {
        return messageTagName;
    }

    public void setMessageTagName(String messageTagName) {
        this.messageTagName = messageTagName;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMessageTagUrl() {
        return messageTagUrl;
    }

    public void setMessageTagUrl(String messageTagUrl) {
        this.messageTagUrl = messageTagUrl;
    }
}
