/*
 * Wraps one tag string, set only through the constructor.
 */
package com.renrofen.sdk.config;

public class TagHolder {

    private String tag;

    public TagHolder(String tag) {
        this.tag = tag;
    }
}
