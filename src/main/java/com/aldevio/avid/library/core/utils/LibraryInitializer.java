/*
 * initialize only passes the context to the AvidEnvironment singleton's initPackageName.
 */
package com.aldevio.avid.library.core.utils;

import android.content.Context;

import com.aldevio.avid.library.core.AvidEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Library setup on first init, and the geometry object every node of the view tree starts from.
 */
public class LibraryInitializer {
    public static void initialize(Context context) {
        AvidEnvironment.getInstance().initPackageName(context);
    }

    public static JSONObject createGeometry(int x, int y, int width, int height) {
        // A JSONException is printed and swallowed, so a non-null object is always returned. For
        // example, (10, 20, 300, 250) gives {"x":10,"y":20,"width":300,"height":250}.
        JSONObject geometry = new JSONObject();
        try {
            geometry.put("x", x);
            geometry.put("y", y);
            geometry.put("width", width);
            geometry.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geometry;
    }
}
