/*
 * Pairs an Attachment with the context and bus from AbstractApiRequest so an attachment operation
 * can be passed around as one request object.
 */
package com.renrofen.textme3.api.attachment.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.Attachment;

public class AttachmentRequest extends AbstractApiRequest {

    /**
     * Package-private and set only by the constructor.
     */
    Attachment attachment;

    public AttachmentRequest(Context context, Bus bus, Attachment attachment) {
        super(context, bus);
        this.attachment = attachment;
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
