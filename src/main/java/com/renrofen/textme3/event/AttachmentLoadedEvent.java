/*
 * Holds an attachment together with a success flag, so a receiver can tell a failed load from one
 * that finished without looking inside the attachment.
 */
package com.renrofen.textme3.event;

public class AttachmentLoadedEvent {

    private com.renrofen.textme3.database.gen.Attachment attachment;
    private boolean success;

    public AttachmentLoadedEvent(com.renrofen.textme3.database.gen.Attachment attachment, boolean success) {
        this.attachment = attachment;
        this.success = success;
    }

    public com.renrofen.textme3.database.gen.Attachment getAttachment() {
        return attachment;
    }

    public boolean isSuccess() {
        return success;
    }

}
