/*
 * Contract for the per-view strategies of the tree walk: each node supplies geometry, children,
 * the node for each child and a final JSON step. The default methods adapt these to the
 * serializer, with serialize returning only the geometry.
 */
package com.aldevio.avid.library.hierarchy;

import android.view.View;

import com.aldevio.avid.library.tracking.serializer.ViewTreeSerializer;

import java.util.List;

import org.json.JSONObject;

public interface ViewNode extends ViewTreeSerializer {
    ViewNode getChildNode(View view);

    List<View> getChildViews(View view);

    JSONObject getGeometry(View view);

    void populateJson(View view, JSONObject jSONObject);

    @Override
    default JSONObject serialize(View view) {
        return getGeometry(view);
    }

    /** Hands each child with its node to the listener, then lets this node complete the parent. */
    @Override
    default void serializeChildren(View parent, JSONObject parentJSONObj, ViewTreeListener listener, boolean root) {
        for (View child : getChildViews(parent)) {
            listener.onChildView(child, getChildNode(child), parentJSONObj);
        }
        // This runs after every child has been passed on, so ChildViewsNode finds child entries
        // here only if the listener has already attached them to the parent object.
        populateJson(parent, parentJSONObj);
    }
}
