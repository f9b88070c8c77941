/*
 * Response type for offer callbacks; it adds nothing to ApiResponse.
 */
package com.renrofen.sdk.monetization.api.a.b;

import com.renrofen.sdk.api.network.ApiResponse;

public class OfferResponse extends ApiResponse {
}
