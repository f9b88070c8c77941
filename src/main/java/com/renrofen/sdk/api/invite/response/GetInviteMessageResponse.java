/*
 * Gson model with the single "message" field. It has no setter, so the value comes only from the
 * JSON.
 */
package com.renrofen.sdk.api.invite.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The invitation text to prefill.
 */
public class GetInviteMessageResponse {

    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
