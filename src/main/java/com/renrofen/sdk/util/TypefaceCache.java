/*
 * Loads three fonts from the app's assets into a static map on first use and returns them by name,
 * falling back to Typeface.DEFAULT.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String name) {
        // Loading is triggered by an empty map. If the context is null or the first font fails,
        // the next call tries again. If a later font fails, the fonts already loaded stay and no
        // retry happens.
        if (typefaces.size() <= 0) {
            // Load all fonts on first use
            loadTypefaces(context);
        }

        Typeface fontFamily = null;

        if (typefaces.containsKey(name)) {
            fontFamily = typefaces.get(name);
        }

        // A name missing from the map, including one whose font failed to load, gets
        // Typeface.DEFAULT rather than null.
        if (fontFamily == null) {
            fontFamily = Typeface.DEFAULT;
        }

        return fontFamily;
    }

    private static void loadTypefaces(Context context) {

        if (context != null) {
            try {
                typefaces.put("Roboto-Light", Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf"));
                typefaces.put("Roboto-Medium", Typeface.createFromAsset(context.getAssets(), "roboto_medium.ttf"));
                typefaces.put("BebasNeue-Book", Typeface.createFromAsset(context.getAssets(), "bebasneuebook.ttf"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
