/*
 * Holds the parts of one notification: the conversation it concerns, the built Notification, its
 * title, message, photo and tap intent. All of these are fixed at construction. Only the
 * notification id can be set later, and it stays 0 until setNotificationId is called.
 */
package com.renrofen.textme3.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.renrofen.textme3.database.gen.Conversation;

/**
 * A notification built while the app is in front: posted on the event bus for the open screen,
 * which may show it in the app or schedule it for later.
 */
public class PushNotification {

    private final Conversation conversation;
    private final Notification notification;
    private final String title;
    private final String message;
    private final Bitmap photo;
    private final PendingIntent sender;
    /**
     * 0 until whoever posts or schedules the notification assigns it.
     */
    private int notificationId;

    /**
     * No argument is checked, so nulls are stored as given.
     */
    public PushNotification(Conversation conversation, Notification notification, String title, String message, Bitmap photo, PendingIntent sender) {
        this.conversation = conversation;
        this.notification = notification;
        this.title = title;
        this.message = message;
        this.photo = photo;
        this.sender = sender;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /** What a tap opens. */
    public PendingIntent getSender() {
        return sender;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
