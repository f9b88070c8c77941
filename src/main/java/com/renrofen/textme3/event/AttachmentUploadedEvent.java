/*
 * Wraps a single attachment and nothing else; unlike AttachmentLoadedEvent, it has no success
 * flag.
 */
package com.renrofen.textme3.event;

public class AttachmentUploadedEvent {

    private com.renrofen.textme3.database.gen.Attachment attachment;

    public AttachmentUploadedEvent(com.renrofen.textme3.database.gen.Attachment attachment) {
        this.attachment = attachment;
    }

    public com.renrofen.textme3.database.gen.Attachment getAttachment() {
        return attachment;
    }

}
