/*
 * Immutable holder whose single getter returns the OutgoingMessage it was built with.
 */
package com.renrofen.textme3.model;

import com.renrofen.textme3.api.request.OutgoingMessage;

public class ApiResponseEvent {


    private final OutgoingMessage response;

    public ApiResponseEvent(OutgoingMessage response) {
        this.response = response;
    }

    public OutgoingMessage getResponse() {
        return response;
    }
}
