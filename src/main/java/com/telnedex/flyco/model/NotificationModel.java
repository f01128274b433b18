/*
 * Pairs a notification title and text with an id drawn at construction from a new Random over the
 * whole int range, so the id may be negative.
 */
package com.telnedex.flyco.model;

import java.util.Random;

public class NotificationModel {
    String title;
    String text;
    int notificationId;

    public NotificationModel(String title, String text) {
        this.title = title;
        this.text = text;
        notificationId = new Random().nextInt();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
