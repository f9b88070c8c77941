/*
 * Request holder for one Message plus the context and bus. The message is attached after
 * construction through a chained setter.
 */
package com.renrofen.textme3.api.attachment.request;

import android.content.Context;

import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.Message;

public class MessageRequest extends AbstractApiRequest {

    Message message;


    public MessageRequest(Context context, Bus bus) {
        super(context, bus);
    }

    /**
     * Returns this so construction and setMessage can be chained. getMessage returns null until
     * this is called.
     */
    public MessageRequest setMessage(Message message) {
        this.message = message;
        return this;
    }

    public Message getMessage() {
        return message;
    }
}
