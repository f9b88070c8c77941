/*
 * Minimal AbstractApiRequest built from a Context alone, with a null bus.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;

public class PlainRequest extends AbstractApiRequest {

    public PlainRequest(Context context) {
        super(context, null);
    }

}
