/*
 * Maps placements and ad types to ad unit ids; both overloads end in ResponseResolver.resolve.
 */
package com.renrofen.textme3;

import android.content.Context;

import com.renrofen.sdk.api.core.model.AdConfig;
import com.renrofen.sdk.api.core.response.AdUnitConfig;

/**
 * The ad unit ids of the user's ad settings, by placement.
 */
public class AdHelper {

    public static String getAdUnitId(Context context, AdUnitConfig.AdPlacement placement) {
        return ResponseResolver.resolve(context, placement);
    }

    /** An ad type is served at the placement of the same name (FULLSCREEN). */
    public static String getAdUnitId(Context context, AdConfig.AdType type) {
        // valueOf throws IllegalArgumentException when no placement has exactly the type's name.
        return ResponseResolver.resolve(context, AdUnitConfig.AdPlacement.valueOf(type.name()));
    }
}
