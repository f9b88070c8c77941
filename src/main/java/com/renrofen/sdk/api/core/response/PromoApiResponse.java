package com.renrofen.sdk.api.core.response;

import com.renrofen.sdk.api.network.ApiResponse;

/**
 * Adds no members to ApiResponse; it only gives this response its own type.
 */
public class PromoApiResponse extends ApiResponse{
	
}
