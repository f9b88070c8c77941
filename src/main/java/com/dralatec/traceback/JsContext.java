/*
 * callFunction runs the named function with the arguments and answers through the callback.
 */
package com.dralatec.traceback;

/** A loaded script whose functions can be called. */
public interface JsContext {
    void callFunction(JsCallback callback, String name, Object... args);
}
