/*
 * A single method given the event name and its data. A null return means there is nothing to add.
 */
package com.dralatec.traceback;

import org.json.JSONObject;

/** Adds data to an event before it is sent; returns null when it has nothing for the event. */
public interface ConnectorEventExpander {
    JSONObject getDataToExpand(String event, JSONObject eventData);
}
