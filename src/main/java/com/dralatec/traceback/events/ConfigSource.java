/*
 * A lookup reads the current settings JSON by scope, then by key. Any non-empty value found there
 * is written to a preference store under "scope/key", and otherwise the stored copy is returned.
 * requestValue answers with that value at once and also registers a callback with SettingsManager
 * that repeats the lookup whenever settings arrive. The script and config getters only forward to
 * requestValue.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

import org.json.JSONObject;

/**
 * Values of the remote settings, by scope and key: the last known value is answered at once (and
 * kept across starts), and the listener gets the value again whenever fresh settings arrive.
 */
public class ConfigSource {
    private final SettingsManager settings;
    private final PreferenceStore cache;

    /**
     * requestHandler is not kept. name selects the preference file, and the class's simple name
     * becomes the prefix of every stored key.
     */
    public ConfigSource(Context context, SettingsManager settings, AsyncRequestHandler requestHandler, String name) {
        this.settings = settings;
        this.cache = new PreferenceStore(context, name, ConfigSource.class.getSimpleName());
    }

    final String requestValue(final String key, final String scope, final OnValueReceivedListener listener) {
        String known = lookup(key, scope);
        // A new callback is registered on every call, including repeated requests for the same
        // key.
        settings.registerCallback(new ResultListener() {
            @Override
            public void handleResult(SettingsManager manager) {
                String value = lookup(key, scope);
                // A null result is not passed on, so the listener is only called with a value and
                // may hear the same value more than once.
                if (value != null) {
                    listener.onValueReceived(key, value);
                }
            }
        }, true);
        return known;
    }

    final String getUtilsJs(String name, String version, OnValueReceivedListener listener) {
        return requestValue(name, version, listener);
    }

    final String getWebViewJs(String name, String version, OnValueReceivedListener listener) {
        return requestValue(name, version, listener);
    }

    final String getConfig(String key, String scope, OnValueReceivedListener listener) {
        return requestValue(key, scope, listener);
    }

    /** The common part of the remote settings. */
    final JSONObject getSettings() {
        return settings.getListener().getSettings();
    }

    private String lookup(String key, String scope) {
        JSONObject json = settings.getJson();
        // A missing settings JSON or scope section falls through to the stored copy. For example,
        // scope "ads" and key "url" read the entry "ads/url".
        JSONObject section = json == null ? null : json.optJSONObject(scope);
        String value = section == null ? null : section.optString(key, null);
        // An empty string counts as missing, so an empty remote value never replaces the stored
        // one.
        if (!TextUtils.isEmpty(value)) {
            cache.put(scope + '/' + key, value);
            return value;
        }
        return cache.get(scope + '/' + key);
    }
}
