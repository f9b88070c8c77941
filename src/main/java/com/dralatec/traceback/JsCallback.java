/*
 * onResult receives the call's string result, and onError receives a failure message.
 */
package com.dralatec.traceback;

/** Result of a JavaScript call run in the library's web view. */
public interface JsCallback {
    void onResult(String result);

    void onError(String error);
}
