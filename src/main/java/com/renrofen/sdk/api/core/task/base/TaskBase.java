/*
 * Base of the core task requests. It adds one optional ApiResponse callback to AbstractApiRequest
 * and otherwise passes its arguments straight through. The two constructors mirror the parent's
 * Context and Activity forms.
 */
package com.renrofen.sdk.api.core.task.base;

import android.app.Activity;
import android.content.Context;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;

/**
 * An API request with an optional callback besides the response bus; the callback is told of the
 * outcome as well as the bus.
 */
public class TaskBase extends AbstractApiRequest {

    /**
     * Null whenever a subclass passes none, as the settings and voicemail requests do, so code
     * that reads getCallback has to check for null first.
     */
    private final ApiResponse callback;

    public TaskBase(Context context, Bus responseBus, ApiResponse callback) {
        super(context, responseBus);
        this.callback = callback;
    }

    public TaskBase(Activity activity, Bus responseBus, ApiResponse callback) {
        super(activity, responseBus);
        this.callback = callback;
    }

    public ApiResponse getCallback() {
        return callback;
    }
}
