/*
 * Protected no-argument TaskBase with null activity, bus and callback, exposing a label string
 * through getLabel.
 */
package com.renrofen.sdk.api.core.task;

import android.app.Activity;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class LabelRequest extends TaskBase {

    private String label = null;

    public String getLabel() {
        return label;
    }

    protected LabelRequest() {
        super((Activity) null, (com.squareup.otto.Bus) null, (ApiResponse) null);
    }
}
