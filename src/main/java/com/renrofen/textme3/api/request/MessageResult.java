/*
 * Wraps a SendMessageRequest so it can be passed along as a result object.
 */
package com.renrofen.textme3.api.request;

public class MessageResult {

    private final SendMessageRequest message;

    public MessageResult(SendMessageRequest message) {
        this.message = message;
    }

    public SendMessageRequest getMessage() {
        return message;
    }
}
