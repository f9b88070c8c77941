/*
 * Each implementation turns one view into its JSON node and offers that view's children back to
 * the walk.
 */
package com.aldevio.avid.library.tracking.serializer;

import android.view.View;

import org.json.JSONObject;

/**
 * Serializes one view of the tree and hands its children to the walk. The hierarchy's ViewNode
 * types implement it.
 */
public interface ViewTreeSerializer {
    JSONObject serialize(View view);

    void serializeChildren(View parent, JSONObject parentJSONObj, ViewTreeListener listener, boolean root);

    interface ViewTreeListener {
        /**
         * Gives the walk each child together with the serializer for that child and the parent's
         * JSON node, so the child's node can be attached under that parent.
         */
        void onChildView(View view, ViewTreeSerializer serializer, JSONObject parentJSONObj);
    }
}
