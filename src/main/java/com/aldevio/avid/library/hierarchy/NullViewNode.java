/*
 * Placeholder node that reports zero geometry, no children and no extra JSON, and names itself as
 * the node for any child, so a walk that reaches it goes no further.
 */
package com.aldevio.avid.library.hierarchy;

import android.view.View;

import com.aldevio.avid.library.core.utils.LibraryInitializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NullViewNode implements ViewNode {
    @Override
    public JSONObject getGeometry(View view) {
        return LibraryInitializer.createGeometry(0, 0, 0, 0);
    }

    @Override
    public List<View> getChildViews(View view) {
        return new ArrayList();
    }

    @Override
    public void populateJson(View view, JSONObject jSONObject) {
    }

    @Override
    public ViewNode getChildNode(View view) {
        return this;
    }
}
