/*
 * Protected no-argument TaskBase with no activity, bus or callback; the casts select TaskBase's
 * Activity-taking constructor.
 */
package com.renrofen.sdk.api.core.task;

import android.app.Activity;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class EmptyRequest extends TaskBase {

    protected EmptyRequest() {
        super((Activity) null, (com.squareup.otto.Bus) null, (ApiResponse) null);
    }
}
