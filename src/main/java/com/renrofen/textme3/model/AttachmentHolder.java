/*
 * Passes its attachment to the AttachmentUploadedEvent superclass and keeps its own final
 * reference, which getAttachment returns.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.database.gen.Attachment;

public class AttachmentHolder extends com.renrofen.textme3.event.AttachmentUploadedEvent {

    private final Attachment attachment;

    public AttachmentHolder(Attachment attachment) {
        super(attachment);
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return this.attachment;
    }
}
