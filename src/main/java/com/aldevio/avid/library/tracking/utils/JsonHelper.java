/*
 * Static helpers that change the given JSON objects in place. A JSONException is printed and
 * swallowed, so a failed put leaves the node without that key rather than throwing.
 */
package com.aldevio.avid.library.tracking.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Keys of the view tree: a node's children under "childViews", an ad view's session under
 * "adSessionId", and on the views above ad views the sessions beneath under "childAdSessionIds".
 */
public class JsonHelper {
    public static void addChild(JSONObject parent, JSONObject child) {
        try {
            // The array is created on the first child, so a leaf node has no "childViews" key.
            // finalizeTree adds the key for the root only.
            JSONArray children = parent.optJSONArray("childViews");
            if (children == null) {
                children = new JSONArray();
                parent.put("childViews", children);
            }
            // Appends in call order, so children keep the order in which the walk adds them.
            children.put(child);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putViewId(JSONObject node, String sessionId) {
        try {
            node.put("adSessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putMatchedIds(JSONObject node, List<String> sessionIds) {
        try {
            // Replaces any earlier "childAdSessionIds" value on this node.
            node.put("childAdSessionIds", new JSONArray(sessionIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A finished tree always lists its root's children, if only as an empty array. */
    public static void finalizeTree(JSONObject root) {
        // Adds the array only when it is missing, so children already added are kept.
        if (root.optJSONArray("childViews") == null) {
            try {
                root.put("childViews", new JSONArray());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
