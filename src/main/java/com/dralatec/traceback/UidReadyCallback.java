/*
 * onUidReady is its only method and receives the id as a string.
 */
package com.dralatec.traceback;

/** Gets the user id (advertising id or its fallback) once it is known. */
public interface UidReadyCallback {
    void onUidReady(String uid);
}
