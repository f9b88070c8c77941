package com.renrofen.sdk.api.authentication.response;

/**
 * A message holder to hold  the available messages
 *
 */
public class MessageHolder {

    /**
     * @see #getMessage()
     */
    private String message;

    private boolean sent = false;

    /**
     * The message stays null until setMessage is called.
     */
    public MessageHolder(){

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
