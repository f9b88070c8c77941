/*
 * Empty common base for response models; it adds nothing to ApiResponse.
 */
package com.renrofen.sdk.api.core.response.models;

import com.renrofen.sdk.api.network.ApiResponse;

public class ResponseBase extends ApiResponse {

}
