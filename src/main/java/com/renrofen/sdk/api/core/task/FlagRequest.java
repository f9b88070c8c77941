/*
 * TaskBase with a null callback that carries one boolean, fixed by the constructor and read
 * through getEnabled.
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;

public class FlagRequest extends TaskBase {

    private boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }

    public FlagRequest(Context context, com.squareup.otto.Bus bus, boolean value) {
        super(context, bus, null);
        this.enabled = value;
    }
}
