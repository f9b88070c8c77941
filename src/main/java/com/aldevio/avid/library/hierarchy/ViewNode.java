package com.aldevio.avid.library.hierarchy;

import android.view.View;

import java.util.List;

import org.json.JSONObject;

/**
 * One node type in the hierarchy walk. getChildNode chooses the node used for each child view.
 */
public interface ViewNode {
    ViewNode getChildNode(View view);

    List<View> getChildViews(View view);

    JSONObject getGeometry(View view);

    void populateJson(View view, JSONObject jSONObject);
}
