/*
 * The agent connectors receive. It covers frame listening, reflective lookup of fields and
 * objects, JSON copying and pattern matching, reading and replacing view listeners, remote script
 * and config fetching, error reporting and handlers. DralatecConnector is the caller shown: it
 * keeps one IAgent, asks it for the utility and web-view scripts by name and version, and wraps
 * script text through createJsContext. Methods that take an OnValueReceivedListener return a value
 * at once and may also report one later through the listener, which is how DralatecConnector uses
 * them.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import com.dralatec.traceback.events.AdEventTracker2;

/** What the library offers its ad-network connectors. */
public interface IAgent {
    void shutdown();

    AdEventTracker2 getAdEventSender();

    /**
     * Pairs with removeFrameListener; a listener stays registered until it is removed.
     */
    void setupFrameListener(FrameListener frameListener);

    void removeFrameListener(FrameListener frameListener);

    /**
     * Deprecated. getAdWebViewFromActivity and other calls take the Activity explicitly instead.
     */
    @Deprecated
    Activity getCurrentActivity();

    WebView getAdWebViewFromActivity(Activity activity, int n, String jsVariable);

    JSONObject copyJSONObject(JSONObject jsonObject, boolean filter);

    JSONObject copyJSONObject(JSONObject jsonObject);

    void copyJSONEntries(JSONObject source, JSONObject destination, boolean filter);

    void copyJSONEntries(JSONObject source, JSONObject destination);

    String extractPackageNameFromString(String url);

    String getFirstString(Object obj, String key);

    String getFirstString(Class clazz, String key);

    /**
     * This method and the getFirstFieldOfType overloads return a reflective Field for a class or
     * object. getField and getFields take the same kind of options bundled as a FieldDefinition.
     */
    Field getFirstFieldWithPrefix(Class clazz, String prefix);

    <T> Field getFirstFieldOfType(Object obj, Class<T> type);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, boolean includeSuperclasses);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, int n2);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, boolean includeSuperclasses, int n, int n2);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, boolean includeSuperclasses);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, int n2, int n3);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, boolean includeSuperclasses, int n2, int n3);

    <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, boolean includeSuperclasses, int n2, int n3, boolean flag, int n4);

    <T> Field getField(Class clazz, FieldDefinition fieldDefinition);

    /**
     * The list form of getField, driven by the same FieldDefinition.
     */
    List<Field> getFields(Class clazz, FieldDefinition fieldDefinition);

    /**
     * Source of a FieldDefinitionBuilder, whose build gives the FieldDefinition that getField and
     * getFields accept.
     */
    FieldDefinitionBuilder createFieldDefBuilder();

    Field[] combineFields(Field[] firstFields, Field[] secondFields);

    long currentTimeInMilis();

    JSONObject getLastTouch();

    String getQueryParameter(String url, String key);

    List<String> getAllUrlsFromHtml(String url, String url2);

    int versionCompare(String version1, String version2);

    <T> ObjectField<T> createObjectField(Field field, Object obj);

    <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectChecker, FieldGetter fieldGetter, List<String> failureNames, int fallback);

    <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectChecker, FieldGetter fieldGetter, List<String> failureNames, int fallback, boolean forChild);

    /**
     * The get and replace pairs work on a view's click and touch listeners. The media forms take a
     * View, or for completion a MediaPlayer directly.
     */
    boolean isViewVisible(View view);

    OnClickListener getOnClickListener(View view);

    OnTouchListener getOnTouchListener(View view);

    void replaceOnClickListener(View view, OnClickListener onClickListener);

    void replaceOnTouchListener(View view, OnTouchListener onTouchListener);

    void replaceOnMediaCompletionListener(View view, OnCompletionListener onCompletionListener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, OnCompletionListener onCompletionListener);

    void replaceOnMediaPreparedListener(View view, OnPreparedListener onPreparedListener);

    boolean isProde();

    /**
     * The second overload adds a JSONObject of details to the same report.
     */
    void sendErrorForIntegration(String methodName, String url, String errorMessage, Throwable error);

    void sendErrorForIntegration(String methodName, String url, String errorMessage, Throwable error, JSONObject details);

    /**
     * DralatecConnector.loadUtilsJs passes a script name and version here. It uses the returned
     * string now and replaces it with a non-empty value later given to the listener.
     */
    String getUtilsJs(String methodName, String contextUrl, OnValueReceivedListener callback);

    /**
     * Used the same way by DralatecConnector.loadWebViewJs, which stores the text itself instead
     * of a JsContext.
     */
    String getWebViewJs(String methodName, String contextUrl, OnValueReceivedListener callback);

    /**
     * Follows the same immediate-value-plus-listener pattern, keyed by key and scope.
     */
    String getConfig(String key, String scope, OnValueReceivedListener callback);

    JSONObject getCommonConfig();

    /**
     * DralatecConnector keeps the result as its utility context and calls callFunction on it. A
     * null result makes callUtilsJsFunction report onError.
     */
    JsContext createJsContext(String jsCode);

    void removeImpExtraEnrtiesFromJson(JSONObject jSONObject);

    JSONObject getImpExtra(JSONObject jSONObject);

    boolean hasImpExtra(JSONObject jSONObject);

    /**
     * Two handlers. CallbackSafeRunnable's own comment ties ad SDK callbacks to the connector
     * thread.
     */
    Handler getConnectorHandler();

    Handler getMainHandler();

    <T> T getObject(Class clazz, Object obj, FieldDefinition fieldDefinition, T defaultValue) throws IllegalAccessException ;

    /**
     * The regex helpers take either one pattern string or a JSONArray of patterns.
     */
    List<String> getAllStrings(Object obj, List<String> failStrings, int n);

    List<String> getAllRegexMatches(String text, String regEx);

    String getFirstRegexMatch(String text, JSONArray array);

    boolean matchesOne(String s, JSONArray array);

    String getFirstKey(JSONObject jSONObject, JSONArray array);

    List<String> getAllRegexMatches(String text, JSONArray array);

    /**
     * getFields takes an object here, with an optional boolean flag, while the earlier getFields
     * takes a Class and a FieldDefinition.
     */
    Field[] getFields(Object obj);

    Field[] getFields(Object obj, boolean flag);

    <T extends View> T getView(View view, Class<T> type, boolean recurse);

    /**
     * A third getFirstString form, taking a JSONArray of field names instead of a single key.
     */
    String getFirstString(Object obj, JSONArray fieldNames);
}
