/*
 * Carries no data of its own. It only ties the invite-text request to the Activity and to the bus
 * that receives the answer.
 */
package com.renrofen.sdk.api.invite.request;

import android.app.Activity;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;

/**
 * Asks for the text of an invitation to the app; the answer goes to the request's bus.
 */
public class GetInviteMessageRequest extends AbstractApiRequest {

    public GetInviteMessageRequest(Activity activity, Bus bus) {
        super(activity, bus);
    }
}
