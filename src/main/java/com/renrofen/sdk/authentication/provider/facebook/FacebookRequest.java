/*
 * A request type that passes the activity and event bus to AbstractApiRequest and adds nothing of
 * its own.
 */
package com.renrofen.sdk.authentication.provider.facebook;

import android.app.Activity;

import com.renrofen.sdk.api.network.AbstractApiRequest;

public class FacebookRequest extends AbstractApiRequest {

    public FacebookRequest(Activity activity, com.squareup.otto.Bus bus) {
        super(activity, bus);
    }
}
