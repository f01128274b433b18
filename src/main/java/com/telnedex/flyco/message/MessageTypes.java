/*
 * Enum of the three folders; MessagesActivity switches on it for the toolbar title, and the
 * adapter compares it with SENT.
 */
package com.telnedex.flyco.message;

/**
 * Message folders the drawer opens. Each value string is sent as the "message_type" parameter of
 * the message list request.
 */
public enum MessageTypes {
    INBOX("inbox"),
    SENT("sent"),
    DELETED("deleted");

    private final String value;

    MessageTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
