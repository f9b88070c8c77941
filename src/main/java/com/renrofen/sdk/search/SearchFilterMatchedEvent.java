/*
 * Immutable carrier for one matched contact: display name, destination, phone type and photo URI.
 * All four are set in the constructor and exposed only through getters.
 */
package com.renrofen.sdk.search;

/**
 * A search typed in the compose screen matched one contact's destination exactly.
 */
public class SearchFilterMatchedEvent {

    private final String displayName;
    private final String destination;
    private final int phoneType;
    private final String photoUri;

    /**
     * The argument order is name, destination, phone type, photo URI. The first two are both
     * strings, so swapping them compiles without complaint.
     */
    public SearchFilterMatchedEvent(String displayName, String destination, int phoneType, String photoUri) {
        this.displayName = displayName;
        this.destination = destination;
        this.phoneType = phoneType;
        this.photoUri = photoUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestination() {
        return destination;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
