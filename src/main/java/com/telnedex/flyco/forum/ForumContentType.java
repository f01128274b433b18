/*
 * Lists the two kinds of forum content a user can post, each with its request value.
 */
package com.telnedex.flyco.forum;

public enum ForumContentType {
    FORUM ("forum"),
    REPLY ("forum_reply");

    private final String value;

    ForumContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
