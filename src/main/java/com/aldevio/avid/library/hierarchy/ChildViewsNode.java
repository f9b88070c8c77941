/*
 * Root node of the walk: it has no geometry of its own, takes its children from the tracked
 * activity decor views and hands each of them to the ordinary Android view node. After the
 * children are passed on, it sizes itself to the furthest edges found in the child entries.
 */
package com.aldevio.avid.library.hierarchy;

import android.view.View;

import com.aldevio.avid.library.activity.ActivityTracker;
import com.aldevio.avid.library.core.utils.LibraryInitializer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildViewsNode implements ViewNode {
    @Override
    public JSONObject getGeometry(View view) {
        return LibraryInitializer.createGeometry(0, 0, 0, 0);
    }

    @Override
    public List<View> getChildViews(View view) {
        return ActivityTracker.getInstance().getTrackedViews();
    }

    @Override
    public ViewNode getChildNode(View view) {
        return ViewNodeProvider.getInstance().getViewNode();
    }

    @Override
    public void populateJson(View view, JSONObject jSONObject) {
        // Without a childViews array nothing is written, so the zero width and height from
        // getGeometry remain.
        JSONArray optJSONArray = jSONObject.optJSONArray("childViews");
        if (optJSONArray != null) {
            int i = 0;
            int i2 = 0;
            for (int i3 = 0; i3 < optJSONArray.length(); i3++) {
                JSONObject optJSONObject = optJSONArray.optJSONObject(i3);
                if (optJSONObject != null) {
                    int optInt = optJSONObject.optInt("x");
                    int optInt2 = optJSONObject.optInt("y");
                    int optInt3 = optJSONObject.optInt("width");
                    int optInt4 = optJSONObject.optInt("height");
                    // The extent is the furthest right and bottom edge measured from the origin:
                    // children {x 0, width 100} and {x 50, width 80} give a width of 130. Edges
                    // below zero leave the starting value 0.
                    i = Math.max(i, optInt + optInt3);
                    i2 = Math.max(i2, optInt2 + optInt4);
                }
            }
            try {
                jSONObject.put("width", i);
                jSONObject.put("height", i2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
