package com.renrofen.sdk.wrapper;

/**
 * Event built from a String; the String itself is not kept
 */
public class StringToken {

    /**
     * The argument is ignored, so any string, even null, builds the same token.
     */
    public StringToken(String str) {
    }
}
