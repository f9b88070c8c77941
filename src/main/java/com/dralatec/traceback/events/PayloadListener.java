/*
 * Contract for a callback that receives one JSON object payload.
 */
package com.dralatec.traceback.events;

import org.json.JSONObject;

public interface PayloadListener {
    void handlePayload(JSONObject json);
}
