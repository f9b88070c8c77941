/*
 * Immutable bus event carrying the signature text shown when the custom signature row was clicked.
 */
package com.renrofen.textme3.fragment.preference.signature;

public class CustomSignatureEvent {

    private final String text;

    public String getText() {
        return text;
    }

    public CustomSignatureEvent(final String text) {
        this.text = text;
    }
}
