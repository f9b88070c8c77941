/*
 * Models message content for JSON: a body and a list of attachment references, both mapped to keys
 * through @Expose and @SerializedName. setAttachment keeps the full Attachment locally but puts
 * only its type and name into the serialized list.
 */
package com.renrofen.textme3.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.database.gen.Attachment;

import java.util.ArrayList;
import java.util.List;

public class MessageContent {

    @Expose
    @SerializedName("attachments")
    List<AttachmentRef> attachments;

    @Expose
    @SerializedName("body")
    String body;

    Attachment attachment;

    public class AttachmentRef {

        @Expose
        @SerializedName("type")
        String type;

        @Expose
        @SerializedName("name")
        String name;

        public AttachmentRef(Attachment fromAttachment) {
            this.type = fromAttachment.getType();
            this.name = fromAttachment.getName();
        }

        public String getType() {
            return type;
        }
    }

    public void setAttachment(Attachment attachment) {
        // Replaces any earlier list with a one-element list, so only the latest attachment is
        // referenced.
        attachments = new ArrayList<AttachmentRef>(1);
        attachments.add(new AttachmentRef(attachment));
        this.attachment = attachment;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean hasAttachment() {
        return attachment != null;
    }

    public String getAttachmentName() {
        // Falls back to a fixed placeholder name when no attachment is set.
        return attachment == null ? "tempAttachmentName" : attachment.getName();
    }

    public AttachmentRef getFirstAttachment() {
        return attachments != null && attachments.size() > 0 ? attachments.get(0) : null;
    }

}
