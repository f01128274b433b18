/*
 * Holds one message record as Gson reads it from JSON, with each field bound to a snake_case key
 * by @SerializedName. The class declares no constructor, so Gson creates it through the default
 * one, and any key missing from the JSON leaves its field null. Two fields, the tag data and the
 * RGB color, are nested objects that Gson fills from sub-objects by the same key rules. The
 * getters and setters only read and store values; none of them checks or converts anything, so
 * callers see exactly what was parsed or last set.
 */
package com.telnedex.flyco.model;

import com.google.gson.annotations.SerializedName;

public class MessageModel {
    /**
     * Ids are kept as Strings, so any numeric comparison or ordering of them is left to the
     * caller.
     */
    @SerializedName("message_id")
    private String messageId;

    /**
     * Sender and recipient each appear twice, as plain user ids here and as admin user ids below,
     * each under its own key; nothing in this class keeps the pairs consistent or picks one over
     * the other.
     */
    @SerializedName("from_user_id")
    private String fromUserId;

    @SerializedName("to_user_id")
    private String toUserId;

    @SerializedName("from_admin_user_id")
    private String fromAdminUserId;

    @SerializedName("to_admin_user_id")
    private String toAdminUserId;

    @SerializedName("from_user")
    private String fromUser;

    @SerializedName("to_user")
    private String toUser;

    /**
     * This is a Boolean wrapper rather than boolean, so it has three states: true, false, or null
     * when the key is absent. Unboxing it directly, as in if (getIsRead()), throws
     * NullPointerException on null.
     */
    @SerializedName("is_read")
    private Boolean isRead;

    /**
     * Both dates stay as the raw JSON text, and nothing here parses them, so their format is
     * whatever the JSON carries.
     */
    @SerializedName("date_added")
    private String dateAdded;

    @SerializedName("date_read")
    private String dateRead;

    @SerializedName("message_subject")
    private String messageSubject;

    @SerializedName("message_contact")
    private String messageContact;

    @SerializedName("message_content")
    private String messageContent;

    /**
     * The short content comes from its own key rather than being cut from messageContent, so the
     * two can differ, and setting one leaves the other untouched.
     */
    @SerializedName("message_short_content")
    private String messageShortContent;

    @SerializedName("message_url")
    private String messageUrl;

    @SerializedName("sender_user_id")
    private String senderUserId;

    @SerializedName("reply_to_message_id")
    private String replyToMessageId;

    /**
     * The tag appears both as flat fields here and as the nested messageTagData object. Gson fills
     * each from its own key, so the flat name and id can disagree with the nested object, or be
     * set while it is null.
     */
    @SerializedName("message_tag_name")
    private String messageTagName;

    @SerializedName("message_type_id")
    private String messageTypeId;

    @SerializedName("message_tag_id")
    private String messageTagId;

    /**
     * Parsed from a nested JSON object into a MessageTagModel; it is null when the key is missing.
     */
    @SerializedName("message_tag_data")
    private MessageTagModel messageTagData;

    /**
     * Like isRead, this is a nullable Boolean. The attachment fields below are filled
     * independently of it, so a true value does not imply they are non-null.
     */
    @SerializedName("has_attachment")
    private Boolean hasAttachment;

    @SerializedName("attachment_file")
    private String attachmentFile;

    @SerializedName("attachment_file_url")
    private String attachmentFileUrl;

    /**
     * The blob is held as a String exactly as received; nothing here decodes it.
     */
    @SerializedName("attachment_file_blob")
    private String attachmentFileBlob;

    @SerializedName("attachment_file_type")
    private String attachmentFileType;

    @SerializedName("is_marked")
    private Boolean isMarked;

    /**
     * The key mixes case and must match the JSON exactly, since Gson matches serialized names
     * case-sensitively.
     */
    @SerializedName("color_RGB")
    private ColorRGBModel colorRGB;

    public String getMessageContact() {
        return messageContact;
    }

    public void setMessageContact(String messageContact) {
        this.messageContact = messageContact;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getFromAdminUserId() {
        return fromAdminUserId;
    }

    public void setFromAdminUserId(String fromAdminUserId) {
        this.fromAdminUserId = fromAdminUserId;
    }

    public String getToAdminUserId() {
        return toAdminUserId;
    }

    public void setToAdminUserId(String toAdminUserId) {
        this.toAdminUserId = toAdminUserId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getDateRead() {
        return dateRead;
    }

    public void setDateRead(String dateRead) {
        this.dateRead = dateRead;
    }

    public String getMessageSubject() {
        return messageSubject;
    }

    public void setMessageSubject(String messageSubject) {
        this.messageSubject = messageSubject;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageShortContent() {
        return messageShortContent;
    }

    public void setMessageShortContent(String messageShortContent) {
        this.messageShortContent = messageShortContent;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getReplyToMessageId() {
        return replyToMessageId;
    }

    public void setReplyToMessageId(String replyToMessageId) {
        this.replyToMessageId = replyToMessageId;
    }

    public String getMessageTagName() {
        return messageTagName;
    }

    public void setMessageTagName(String messageTagName) {
        this.messageTagName = messageTagName;
    }

    public String getMessageTypeId() {
        return messageTypeId;
    }

    public void setMessageTypeId(String messageTypeId) {
        this.messageTypeId = messageTypeId;
    }

    public String getMessageTagId() {
        return messageTagId;
    }

    public void setMessageTagId(String messageTagId) {
        this.messageTagId = messageTagId;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this message.
     */
    public MessageTagModel getMessageTagData() {
        return messageTagData;
    }

    public void setMessageTagData(MessageTagModel messageTagData) {
        this.messageTagData = messageTagData;
    }

    public Boolean getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(Boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public String getAttachmentFile() {
        return attachmentFile;
    }

    public void setAttachmentFile(String attachmentFile) {
        this.attachmentFile = attachmentFile;
    }

    public String getAttachmentFileUrl() {
        return attachmentFileUrl;
    }

    public void setAttachmentFileUrl(String attachmentFileUrl) {
        this.attachmentFileUrl = attachmentFileUrl;
    }

    public String getAttachmentFileBlob() {
        return attachmentFileBlob;
    }

    public void setAttachmentFileBlob(String attachmentFileBlob) {
        this.attachmentFileBlob = attachmentFileBlob;
    }

    public String getAttachmentFileType() {
        return attachmentFileType;
    }

    public void setAttachmentFileType(String attachmentFileType) {
        this.attachmentFileType = attachmentFileType;
    }

    public Boolean getIsMarked() {
        return isMarked;
    }

    public void setIsMarked(Boolean isMarked) {
        this.isMarked = isMarked;
    }

    public ColorRGBModel getColorRGB() {
        return colorRGB;
    }

    public void setColorRGB(ColorRGBModel colorRGB) {
        this.colorRGB = colorRGB;
    }
}
