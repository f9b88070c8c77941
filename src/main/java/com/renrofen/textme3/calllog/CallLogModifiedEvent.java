/*
 * Event carrying the adapter whose view model changed the call log, so subscribers can skip
 * reacting to their own change.
 */
package com.renrofen.textme3.calllog;

import org.jetbrains.annotations.Nullable;

public final class CallLogModifiedEvent {
    @Nullable
    private CallLogAdapter adapter;

    @Nullable
    public final CallLogAdapter getAdapter() {
        return this.adapter;
    }

    public CallLogModifiedEvent(@Nullable CallLogAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
