/*
 * The key comes with the value, so one listener can tell several requests apart.
 */
package com.dralatec.traceback;

/** Receives a value that was requested from the remote configuration. */
public interface OnValueReceivedListener {
    void onValueReceived(String key, String value);
}
