/*
 * Reports the outcome of one attachment download: the attachment, an optional message, a success
 * flag and a fullscreen flag. success starts true until markFailed is called, and fullscreen
 * starts false. Setters return the same event for chaining.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Attachment;
import com.renrofen.textme3.database.gen.Message;

public class AttachmentDownloadedEvent {

    /**
     * Read together with success by shouldOpen.
     */
    private boolean fullscreen = false;

    public boolean isSuccess() {
        return success;
    }

    private boolean success = true;

    /**
     * One-way: nothing sets success back to true.
     */
    public AttachmentDownloadedEvent markFailed() {
        this.success = false;
        return this;
    }

    private final Attachment attachment;
    private Message message;

    public AttachmentDownloadedEvent(Attachment attachment) {
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return this.attachment;
    }

    public AttachmentDownloadedEvent setMessage(Message message) {
        this.message = message;
        return this;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public AttachmentDownloadedEvent setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        return this;
    }

    @Override
    public String toString() {
        // Lists all four fields, each on its own line.
        return "AttachmentDownloadedEvent{" +
                "\nSuccess = " + success +
                "\nFullscreen = " + fullscreen +
                "\nAttachment = " + attachment +
                "\nMessage = " + message +
                "}";
    }

    /** A download asked for full screen opens the file once it is there. */
    public boolean shouldOpen() {
        return fullscreen && success;
    }
}
