/*
 * Request holder for a Message to upload, with the context and bus. The message is supplied after
 * construction through a chained setter.
 */
package com.renrofen.textme3.api.attachment.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.Message;

public class MessageUploadRequest extends AbstractApiRequest {

    private Message message;

    public MessageUploadRequest(Context context, Bus bus) {
        super(context, bus);
    }

    /**
     * Returns this for chaining. getMessage stays null until this is called.
     */
    public MessageUploadRequest setMessage(Message message) {
        this.message = message;
        return this;
    }

    public Message getMessage() {
        return message;
    }
}
