/*
 * The toolkit the library gives an ad-network integration. Listeners for activities, window views,
 * plain views and frames are set up with an identifying JSON (or a FrameListener) and undone with
 * the matching remove call. Ad handlers take a listener, and optionally a fallback listener and a
 * ViewFilter, and the clear calls drop them one kind at a time. Events leave by name through
 * sendEvent and arrive through LocalEvent listeners, and tasks can be run or posted on the main
 * thread or the connector thread. The remote configuration is exposed as regex, query-parameter
 * and key tables read by key, and reflection helpers swap view and media listeners.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/** What an ad-network integration uses to watch its ads and report their events. */
public interface IConnectorAdListener {
    DralatecConnector getConnector();

    Context getContext();

    IAgent getAgent();

    void addEventExpander(ConnectorEventExpander expander);

    void setupActivityListener(JSONObject identificationJson);

    void removeActivityListener(JSONObject identifierJson);

    void setupWindowViewListener(JSONObject identificationJson);

    void removeWindowViewListener(JSONObject identifierJson);

    void setupViewListeners(JSONObject identifierJson);

    /**
     * Same registration, narrowed to the views the ViewFilter keeps.
     */
    void setupViewListeners(JSONObject identificationJson, ViewFilter viewFilter);

    void removeViewListeners(JSONObject identifierJson);

    void setupFrameListener(FrameListener frameListener);

    void removeFrameListener(FrameListener frameListener);

    void setupActivityAdHandler(JSONObject identificationJson, IActivityAdListener listener);

    /**
     * Overload that also takes a fallback listener of the same type.
     */
    void setupActivityAdHandler(JSONObject identificationJson, IActivityAdListener listener, IActivityAdListener fallbackListener);

    void clearActivityAdHandlers();

    void setupWindowViewAdHandler(JSONObject identificationJson, IWindowViewAdListener listener);

    void setupWindowViewAdHandler(JSONObject identificationJson, IWindowViewAdListener listener, IWindowViewAdListener fallbackListener);

    void clearWindowViewAdHandlers();

    void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener);

    void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener, IViewAdListener fallbackListener);

    void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener, ViewFilter filter);

    void setupViewAdsHandler(JSONObject identificationJson, IViewAdListener listener, IViewAdListener fallbackListener, ViewFilter filter);

    void clearViewAdsHandlers();

    JSONObject getCurrentJson();

    void setCurrentJson(JSONObject json);

    void sendEvent(String eventName, JSONObject jsonObject);

    /**
     * Events are matched by their name string, and the LocalEvent's onEvent gets the JSON params.
     */
    void registerForEvent(String event, LocalEvent listener);

    void registerForEventOnMainThread(String event, LocalEvent listener);

    void onCallbackReceived(CallbackSafeRunnable callback);

    void onCallbackReceived(CallbackSafeRunnable callback, boolean isDirect);

    /**
     * Tasks are SafeRunnables, so a failure inside one is caught and logged instead of reaching
     * the thread.
     */
    void runOnMainThread(SafeRunnable runnable);

    void postOnMainThread(SafeRunnable runnable);

    void postDeplayedOnMainThread(SafeRunnable runnable, long millis);

    /**
     * Connector-thread counterparts of the three main-thread calls above.
     */
    void runOnConnectorThread(SafeRunnable runnable);

    void postOnConnectorThread(SafeRunnable runnable);

    void postDelayedOnConnectorThread(SafeRunnable runnable, long millis);

    String getWebViewJs();

    /**
     * The outcome comes back through the JsCallback, as onResult or onError.
     */
    void callUtilsJsFunction(JsCallback callback, String functionName, Object... arguments);

    JSONObject getRemoteConfig();

    JSONObject getConfigRegexJson();

    JSONArray getConfigRegexArray(String key);

    JSONObject getConfigQueryParamsJson();

    JSONArray getConfigQueryParamArray(String key);

    JSONObject getConfigKeysJson();

    JSONArray getConfigKeyArray(String key);

    String getFirstValueForArrayKey(JSONObject json, String arrayKey);

    String getFirstMatchForRegexArrayKey(String content, String arrayKey);

    boolean matchesOneFromRegexJson(String content, String jsonKey);

    /**
     * Installs the given listener on the anchor view in place of its current one.
     */
    void replaceOnClickListener(View anchor, View.OnClickListener listener);

    void replaceOnTouchListener(View anchor, View.OnTouchListener listener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener);

    /**
     * Overload that reaches the media player through a view instead of taking it directly.
     */
    void replaceOnMediaCompletionListener(View anchor, MediaPlayer.OnCompletionListener listener);

    void replaceOnMediaPreparedListener(View anchor, MediaPlayer.OnPreparedListener listener);

    <T> T getObject(Class classType, FieldDefinition fieldDefinition);

    <T> T getObject(Class classType, FieldDefinition fieldDefinition, T defaultValue);

    <T> T getObject(Class classType, Object refObject, FieldDefinition fieldDefinition);

    <T> T getObject(Class classType, Object refObject, FieldDefinition fieldDefinition, T defaultValue);
}
