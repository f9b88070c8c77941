/*
 * Adds one accessor to UrlResponse that returns the inherited getUrl value unchanged.
 */
package com.renrofen.sdk.api.core.response;

import com.renrofen.sdk.api.core.response.models.UrlResponse;

public class InboxAdResponse extends UrlResponse {

    /** The uploaded profile picture's address. */
    public String getPictureUrl() {
        return getUrl();
    }

}
