/*
 * A single-method interface, so an implementation can be written as a lambda.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/** Receives the JSON result of an integration's script call (or the partial result when the script fails). */
public interface JsonResultListener {
    void onResult(JSONObject result);
}
