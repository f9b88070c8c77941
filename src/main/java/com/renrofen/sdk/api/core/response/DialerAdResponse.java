/*
 * Adds no members; it is UrlInfoResponse under a type of its own.
 */
package com.renrofen.sdk.api.core.response;

import com.renrofen.sdk.api.core.response.models.UrlInfoResponse;

public class DialerAdResponse extends UrlInfoResponse {

}
