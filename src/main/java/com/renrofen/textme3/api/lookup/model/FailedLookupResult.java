/*
 * Immutable event for a 412 lookup failure. It keeps only the deeplink taken from the error body.
 */
package com.renrofen.textme3.api.lookup.model;

import com.renrofen.textme3.api.lookup.LookupResponse;

/**
 * Lookup result for a 412 error response.
 */
public class FailedLookupResult {

    private final String deeplink;

    public String getDeeplink() {
        return deeplink;
    }

    public FailedLookupResult(LookupResponse response) {
        // The response must be non-null. The helper passes an empty LookupResponse when parsing
        // fails, which yields a null deeplink.
        this.deeplink = response.getDeeplink();
    }
}
