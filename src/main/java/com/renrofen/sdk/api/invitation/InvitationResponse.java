/*
 * An ApiResponse subtype that adds no fields and carries only inherited data.
 */
package com.renrofen.sdk.api.invitation;

import com.renrofen.sdk.api.network.ApiResponse;

public class InvitationResponse extends ApiResponse {
}
