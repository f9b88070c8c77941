/*
 * Context-only TaskBase, with no bus or callback, that holds a name and an arbitrary Object value
 * set through chainable setters, e.g. new ValueRequest(ctx).setName("n").setValue(1).
 */
package com.renrofen.sdk.api.core.task;

import android.content.Context;

import com.renrofen.sdk.api.core.task.base.TaskBase;

public class ValueRequest extends TaskBase {

    private String name = null;
    private Object value = null;

    public ValueRequest(Context context) {
        super(context, null, null);
    }

    public ValueRequest setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public ValueRequest setValue(Object value) {
        this.value = value;
        return this;
    }

    public Object getValue() {
        return value;
    }
}
