package com.renrofen.sdk.api.core.response.models;

/**
 * Base of the API replies that carry ad settings.
 */
public class AdResponse extends com.renrofen.sdk.api.network.ApiResponse {

}
