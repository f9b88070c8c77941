package com.renrofen.sdk.listener;

import com.renrofen.sdk.api.core.response.SettingsResponse;

/**
 * Told how a settings fetch of the current user ended.
 */
public interface SettingsListener {

    /** Fresh settings came from the backend and are applied. */
    void onSettingsLoaded(SettingsResponse response);

    /** No network: the stored settings are handed on. */
    void onOfflineSettings(SettingsResponse response);

    /** The fetch failed: the stored settings, possibly null. */
    void onSettingsFailed(SettingsResponse response);
}
