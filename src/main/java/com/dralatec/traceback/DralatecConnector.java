/*
 * Gives concrete connectors their context and agent, the remote config parsed from a SessionToken,
 * and two scripts. Each script is taken from the agent when available, falls back to a bundled
 * default, and may be replaced later through a listener. The utility script is wrapped in a
 * JsContext, and callUtilsJsFunction reports an error when none exists. shutdown destroys the
 * registered event handlers and empties the listener list.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.events.AdConnectorEventHandler;
import com.dralatec.traceback.events.SessionToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Base of the ad-network connectors: holds the agent, the remote config and the scripts. */
public abstract class DralatecConnector implements IConnector {
    private final Context context;
    private final IAgent agent;
    /**
     * Used only by shutdown, which destroys the AdConnectorEventHandler entries and then clears
     * the list.
     */
    private final List<IConnectorAdListener> adListeners = new ArrayList<IConnectorAdListener>();
    private JSONObject remoteConfig = new JSONObject();
    private String webViewJs;
    private JsContext utilsJs;

    protected DralatecConnector(Context context, IAgent agent) {
        this.context = context;
        this.agent = agent;
    }

    public Context getContext() {
        return context;
    }

    public IAgent getAgent() {
        return agent;
    }

    protected void addAdListener(IConnectorAdListener listener) {
        adListeners.add(listener);
    }

    @Override
    public void setConfig(SessionToken token) {
        // A null token, an empty string or malformed JSON all give an empty object, so
        // getRemoteConfig never returns null. For example, a token of {"a":1} gives that object.
        String config = token == null ? null : token.getToken();
        try {
            remoteConfig = TextUtils.isEmpty(config) ? new JSONObject() : new JSONObject(config);
        } catch (JSONException e) {
            remoteConfig = new JSONObject();
        }
    }

    public JSONObject getRemoteConfig() {
        return remoteConfig;
    }

    /** Loads the utility script: the remote one when the config has it, else the given one. */
    protected void loadUtilsJs(String script, String name, String version) {
        // The returned string is used at once. A later non-empty value passed to the listener
        // replaces the context, while empty values are ignored so the current script is kept.
        String remote = agent.getUtilsJs(name, version, new OnValueReceivedListener() {
            @Override
            public void onValueReceived(String key, String value) {
                if (!TextUtils.isEmpty(value)) {
                    utilsJs = agent.createJsContext(value);
                }
            }
        });
        utilsJs = agent.createJsContext(TextUtils.isEmpty(remote) ? script : remote);
    }

    /** Loads the script injected into ad web views: the remote one when the config has it. */
    protected void loadWebViewJs(String script, String name, String version) {
        String remote = agent.getWebViewJs(name, version, new OnValueReceivedListener() {
            @Override
            public void onValueReceived(String key, String value) {
                if (!TextUtils.isEmpty(value)) {
                    webViewJs = value;
                }
            }
        });
        // An empty or null value from the agent falls back to the given script.
        webViewJs = TextUtils.isEmpty(remote) ? script : remote;
    }

    public String getWebViewJs() {
        return webViewJs;
    }

    public void callUtilsJsFunction(JsCallback callback, String functionName, Object... arguments) {
        // Before loadUtilsJs runs, or if createJsContext gave null, the callback gets onError with
        // the function name instead of a call.
        if (utilsJs == null) {
            callback.onError(functionName);
            return;
        }
        utilsJs.callFunction(callback, functionName, arguments);
    }

    public String getFullSdkVersion() {
        return getSdkVersion();
    }

    @Override
    public void shutdown() {
        for (IConnectorAdListener listener : adListeners) {
            // Listeners of other types are not destroyed; clear only drops them.
            if (listener instanceof AdConnectorEventHandler) {
                ((AdConnectorEventHandler) listener).destroy();
            }
        }
        adListeners.clear();
    }
}
