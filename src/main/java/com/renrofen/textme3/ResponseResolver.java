/*
 * Finds the ad unit id for a placement in the current user's settings, returning null when there
 * is no stored user, no settings or no ad config.
 */
package com.renrofen.textme3;

import android.content.Context;

import com.renrofen.sdk.api.core.response.AdUnitConfig;
import com.renrofen.textme3.session.CurrentUser;

public class ResponseResolver extends AdUnitConfig {
    public static String resolve(Context context, AdPlacement placement) {
        CurrentUser user = CurrentUser.loadCurrentUser(context);
        if(user == null) {
            return null;
        }

        if(user.ensureSettings(context) == null
                || user.ensureSettings(context).getAdConfig() == null) {
            return null;
        }

        return user.ensureSettings(context).getAdConfig().getUnitId(placement);
    }
}
