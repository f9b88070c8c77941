package com.renrofen.textme3.api.conversation.request;

import android.content.Context;

import com.squareup.otto.Bus;

/**
 * A message waiting to go out once its attachment is uploaded; the same request as
 * api.request.OutgoingMessage.
 */
public class OutgoingMessage extends com.renrofen.textme3.api.request.OutgoingMessage {

    public OutgoingMessage(Context context, Bus bus) {
        super(context, bus);
    }
}
