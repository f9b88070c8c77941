/*
 * Gson maps the JSON key "invitation_text" into invitationText; the field stays null when the key
 * is absent.
 */
package com.renrofen.sdk.api.invitation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.api.network.ApiResponse;

public class InvitationInfo extends ApiResponse {

	@Expose
	@SerializedName("invitation_text")
	String invitationText;

	public String getInvitationText() {
		return invitationText;
	}
}
