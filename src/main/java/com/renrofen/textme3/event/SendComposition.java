/*
 * What the composer hands over for sending: text plus an optional attachment. ComposerFragment
 * always passes trimmed, non-empty text and a null attachment.
 */
package com.renrofen.textme3.event;

public class SendComposition {

    private String text;
    private com.renrofen.textme3.database.gen.Attachment attachment;

    public SendComposition(String text, com.renrofen.textme3.database.gen.Attachment attachment) {
        this.text = text;
        this.attachment = attachment;
    }

    public String getText() {
        return text;
    }

    public com.renrofen.textme3.database.gen.Attachment getAttachment() {
        return attachment;
    }

}
