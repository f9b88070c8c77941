/*
 * Turns the current user's settings into an AppUiConfig built from the settings' UI configuration
 * items.
 */
package com.renrofen.textme3.util;

import android.content.Context;

import com.renrofen.sdk.api.core.response.SettingsResponse;
import com.renrofen.sdk.model.AppUiConfig;
import com.renrofen.textme3.session.CurrentUser;

/**
 * The UI features of a user, read from the UI configuration of the user's settings.
 */
public class AppUiConfigs {

    /** Null without a user or settings. */
    public static AppUiConfig getAppUiConfig(Context context, CurrentUser user) {
        SettingsResponse settings = user != null ? user.ensureSettings(context) : null;
        if (settings == null) {
            return null;
        }
        // A new AppUiConfig is built on every call; nothing is cached here, so each call reads the
        // settings again.
        return new AppUiConfig(settings.getUIConfig(context).getItems());
    }
}
