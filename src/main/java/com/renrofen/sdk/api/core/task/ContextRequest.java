/*
 * Passes a Context, an Otto Bus and an InboxAdResponse-typed callback straight to TaskBase, with
 * no state of its own.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.InboxAdResponse;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class ContextRequest extends TaskBase {

    public ContextRequest(Context context, com.squareup.otto.Bus bus, ApiResponse<InboxAdResponse> callback) {
        super(context, bus, callback);
    }
}
