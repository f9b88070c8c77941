/*
 * Chainable label and value holder on a TaskBase: each setter returns this, so
 * setLabel("x").setEnabled(true) builds a request in one expression. setValue and setEnabled write
 * the same field, so whichever runs last wins.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.base.TaskBase;

public class LabelledValueRequest extends TaskBase {

    public LabelledValueRequest(Context context, com.squareup.otto.Bus bus, ApiResponse callback) {
        super(context, bus, callback);
    }

    /**
     * Package-private, so same-package code can also set these without the setters.
     */
    String value, label;

    public String getValue() {
        return value;
    }

    public LabelledValueRequest setValue(String value) {
        this.value = value;

        return this;
    }

    public String getLabel() {
        return label;
    }

    public LabelledValueRequest setLabel(String label) {
        this.label = label;

        return this;
    }

    // Stores the flag as "1" or "0" in the value field
    public LabelledValueRequest setEnabled(boolean value) {
        this.value = value ? "1" : "0";

        return this;
    }
}
