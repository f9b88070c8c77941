/*
 * Holds only the link, set once at construction.
 */
package com.renrofen.textme3.api.attachment.request;

/**
 * Asks for a preview attachment of a link found in a message.
 */
public class RenderLinkRequest {

    private final String url;

    public RenderLinkRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
