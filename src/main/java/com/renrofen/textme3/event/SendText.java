/*
 * Carries only a text to send, with no attachment.
 */
package com.renrofen.textme3.event;

public class SendText {

    private String text;

    public SendText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
