/*
 * Carries one URI, fixed at construction, to whichever component handles the link.
 */
package com.renrofen.textme3.event;

public class DeepLinkEvent {

    private android.net.Uri uri;

    public DeepLinkEvent(android.net.Uri uri) {
        this.uri = uri;
    }

    public android.net.Uri getUri() {
        return uri;
    }

}
