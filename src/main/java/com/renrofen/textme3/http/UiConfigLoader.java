/*
 * Builds the UI configuration wrapper for a user from the user's saved settings when those exist.
 * It falls back to the default configuration when there is no user, no settings, or no config in
 * them.
 */
package com.renrofen.textme3.http;

import android.content.Context;

import com.renrofen.sdk.api.core.response.UIConfigResponse;
import com.renrofen.sdk.model.UIConfigWrapper;
import com.renrofen.textme3.session.CurrentUser;

public class UiConfigLoader {

    public static UIConfigWrapper getUiConfig(Context context, CurrentUser user) {


        UIConfigResponse response = null;
        // use the user's saved config when there is one, else the default config
        if (user != null && user.ensureSettings(context) != null) {
            response = user.ensureSettings(context).getUIConfig(context);
        }

        // A null config from the settings also ends in the default, so a missing value at any step
        // gives the same result.
        return new UIConfigWrapper(response == null ? UIConfigResponse.getDefault(context) : response);

    }

}
