/*
 * Routes lifecycle events to a KeyboardHeightProvider: ON_RESUME calls start and ON_PAUSE calls
 * close. Calls flagged as ON_ANY, and every other event, do nothing.
 */
package com.renrofen.sdk.widget.keyboard;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class KeyboardHeightProvider_LifecycleAdapter implements GeneratedAdapter {
    final KeyboardHeightProvider provider;

    KeyboardHeightProvider_LifecycleAdapter(KeyboardHeightProvider provider) {
        this.provider = provider;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // When a logger is given, a method runs only if the logger approves its name and call
            // type, which stops it running twice for one event. Without a logger it always runs.
            if (!hasLogger || logger.approveCall("start", 1)) {
                provider.start();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("close", 1)) {
                provider.close();
            }
            return;
        }
    }
}
