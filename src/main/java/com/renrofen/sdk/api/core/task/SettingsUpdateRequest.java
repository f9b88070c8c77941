/*
 * Carries the name and value of one user setting for the request that saves it. No callback is
 * passed to TaskBase, so the outcome reaches the caller only through the bus.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;
import com.squareup.otto.Bus;

/**
 * Saves one user setting on the server.
 */
public class SettingsUpdateRequest extends TaskBase {

    private final String name;
    private final String value;

    public SettingsUpdateRequest(Context context, Bus bus, String name, String value) {
        super(context, bus, null);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
