/*
 * Implements IAgent mostly by forwarding each call to a helper: field lookups go to the primary or
 * secondary finder of one FieldFinderHolder, JSON, URL and regex work goes to JsonUtils and
 * UrlUtils, view searches go to ViewFinder, and script and config requests go to the ConfigSource
 * passed in at construction. The constructor starts a dedicated HandlerThread, and the Handler on
 * its looper is shared by the AdEventTracker2 and getConnectorHandler. The static initializer
 * fills the table and key that decode reads, and only does so when DexBridge reports the SDK
 * enabled, timing that work with StartTimeStats. After shutdown the WebViewController is null, and
 * createJsContext then passes that null to each new context.
 */
package com.dralatec.traceback.events;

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

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.SoomlaThreadBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.JsContext;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.OnValueReceivedListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TracebackAgent implements IAgent {
    /**
     * Read only by decode, and assigned only in initStaticData, so until that runs this is 0 and
     * encodedChars is null.
     */
    private static long keyField;
    private static char[] encodedChars;
    private ConfigSource contextHolder;
    private AdEventTracker2 adEventSender;
    private WebViewController webViewController;
    private FieldFinderHolder fieldFinderHolder;
    /**
     * Bound to the looper of the thread started in the constructor; the same instance is handed to
     * adEventSender and returned by getConnectorHandler, so work posted through either runs on
     * that one thread in order.
     */
    private Handler connectorHandler;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/h;-><clinit>()V");
        // When the SDK is disabled, initStaticData is skipped and the table stays null; decode
        // then throws inside its try and takes the catch path when the constructor builds the
        // thread name.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/h;-><clinit>()V");
            initStaticData();
            instance.stopMeasure("Lcom/dralatec/traceback/i/h;-><clinit>()V");
        }
    }

    public TracebackAgent(Context context, ConfigSource contextHolder, EventReporter2 adTraceUtils, SettingsManager SettingsManager) {
        // The thread name is built by decode from all fifteen table entries with a zero mask, and
        // intern returns the canonical String instance.
        HandlerThread handlerThread = new HandlerThread(decode(0, '\0', 15).intern());
        SoomlaThreadBridge.threadStart(handlerThread);
        // HandlerThread.getLooper returns null for a thread that is not alive, so the bridge call
        // must have started the thread before this line, or the Handler gets no looper.
        this.connectorHandler = new Handler(handlerThread.getLooper());
        this.adEventSender = new AdEventTracker2(context, this.connectorHandler, adTraceUtils, SettingsManager);
        // Registers the tracker with TraceLogger, so errors later logged through
        // sendErrorForIntegration reach the same tracker.
        TraceLogger.setListener(this.adEventSender);
        this.webViewController = new WebViewController(context);
        this.contextHolder = contextHolder;
        this.fieldFinderHolder = new FieldFinderHolder();
    }

    @Override
    public final void shutdown() {
        // The field is cleared after destroy, so calling shutdown a second time would throw
        // NullPointerException; call it at most once.
        this.webViewController.destroy();
        this.webViewController = null;
    }

    @Override
    public final AdEventTracker2 getAdEventSender() {
        return this.adEventSender;
    }

    @Override
    public final void setupFrameListener(FrameListener frameListener) {
        AdvertisingHelper.getInstance().addFrameListener(frameListener);
    }

    @Override
    public final void removeFrameListener(FrameListener frameListener) {
        AdvertisingHelper.getInstance().removeFrameListener(frameListener);
    }

    @Override
    @Deprecated
    public final Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    @Override
    public final WebView getAdWebViewFromActivity(Activity activity, int n, String jsVariable) {
        View view = null;
        ArrayList views = new ArrayList();
        // The flags and the null argument are fixed here. Every match is collected, and only the
        // first in the finder's order is returned; with no match the method returns null.
        ViewFinder.findViews(activity, WebView.class, n, jsVariable, true, false, null, views);
        if (views.size() > 0) {
            view = (View) views.get(0);
        }

        return (WebView) view;
    }

    @Override
    public final JSONObject copyJSONObject(JSONObject jsonObject, boolean filter) {
        return JsonUtils.cloneJsonFiltered(jsonObject, filter);
    }

    @Override
    public final JSONObject copyJSONObject(JSONObject jsonObject) {
        // The single-argument overloads pass filter as false.
        return this.copyJSONObject(jsonObject, false);
    }

    @Override
    public final void copyJSONEntries(JSONObject source, JSONObject destination, boolean filter) {
        JsonUtils.mergeJsonFiltered(source, destination, filter);
    }

    @Override
    public final void copyJSONEntries(JSONObject source, JSONObject destination) {
        this.copyJSONEntries(source, destination, false);
    }

    @Override
    public final String extractPackageNameFromString(String url) {
        return UrlUtils.extractFirstGroup(url);
    }

    @Override
    public final String getFirstString(Object obj, String key) {
        return ViewListenerReflector.findStringField(obj, key);
    }

    @Override
    public final String getFirstString(Class clazz, String key) {
        return ViewListenerReflector.findStringField(clazz, key);
    }

    @Override
    public final Field getFirstFieldWithPrefix(Class clazz, String prefix) {
        return this.fieldFinderHolder.getPrimary().findFieldByTypePrefix(clazz, prefix);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Object obj, Class<T> type) {
        // Uses the runtime class of obj, so a null obj throws NullPointerException. Each shorter
        // getFirstFieldOfType overload ends in the primary finder's eight-argument findField.
        // Omitted booleans become true, omitted ints become 0 and the flag becomes false. For
        // example, getFirstFieldOfType(c, t, 2) calls (c, t, 2, true), which becomes findField(c,
        // t, 2, true, 0, 0, false, 0).
        return this.getFirstFieldOfType(obj.getClass(), type, true);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type) {
        return this.getFirstFieldOfType(clazz, type, true);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type, boolean includeSuperclasses) {
        return this.fieldFinderHolder.getPrimary().findField(clazz, type, 0, includeSuperclasses, 0, 0, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, int n2) {
        return this.fieldFinderHolder.getPrimary().findField(clazz, type, 0, true, n, n2, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type, boolean includeSuperclasses, int n, int n2) {
        return this.fieldFinderHolder.getPrimary().findField(clazz, type, 0, includeSuperclasses, n, n2, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n) {
        return this.getFirstFieldOfType(clazz, type, n, true);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, boolean includeSuperclasses) {
        return this.fieldFinderHolder.getPrimary().findField(clazz, type, n, includeSuperclasses, 0, 0, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, int n2, int n3) {
        return this.fieldFinderHolder.getPrimary().findField(clazz, type, n, true, n2, n3, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(Class clazz, Class<T> type, int n, boolean includeSuperclasses, int n2, int n3) {
        return this.fieldFinderHolder.getPrimary().findField(clazz, type, n, includeSuperclasses, n2, n3, false, 0);
    }

    @Override
    public final <T> Field getFirstFieldOfType(final Class clazz, final Class<T> type, final int n, final boolean includeSuperclasses, final int n2, final int n3, final boolean flag, final int n4) {
        return this.fieldFinderHolder.getPrimary().findField(clazz, type, n, includeSuperclasses, n2, n3, flag, n4);
    }

    @Override
    public final <T> Field getField(final Class clazz, final FieldDefinition fieldDefinition) {
        // The FieldDefinition-based lookups use the primary finder, the same as the typed
        // overloads; getObject also uses this method.
        return this.fieldFinderHolder.getPrimary().findField(clazz, fieldDefinition);
    }

    @Override
    public final List<Field> getFields(Class clazz, FieldDefinition fieldDefinition) {
        return this.fieldFinderHolder.getPrimary().findAllFields(clazz, fieldDefinition);
    }

    @Override
    public final FieldDefinitionBuilder createFieldDefBuilder() {
        return ViewListenerReflector.newBuilder();
    }

    @Override
    public final Field[] combineFields(Field[] firstFields, Field[] secondFields) {
        return ViewListenerReflector.concatFields(firstFields, secondFields);
    }

    @Override
    public final long currentTimeInMilis() {
        return UrlUtils.getCurrentTimeMillis();
    }

    @Override
    public final synchronized JSONObject getLastTouch() {
        ViewFinder touch = TouchOverlay.getInstance().getLastTouch();
        return JsonUtils.buildStatsJson(touch.getWidth(), touch.getHeight(), touch.getStartTime(), touch.getEndTime());
    }

    @Override
    public final String getQueryParameter(String url, String key) {
        return UrlUtils.getQueryParam(url, key);
    }

    @Override
    public final List<String> getAllUrlsFromHtml(String url, String url2) {
        return UrlUtils.splitKeepingDelimiter(url, url2);
    }

    @Override
    public final int versionCompare(String version1, String version2) {
        return UrlUtils.compareVersions(version1, version2);
    }

    @Override
    public final <T> ObjectField<T> createObjectField(Field field, Object obj) {
        // The cast to ObjectField<T> is unchecked, so a wrong T is not caught here and only fails
        // where the caller uses the value.
        return (ObjectField<T>) this.fieldFinderHolder.getSecondary().newFieldValue(field, obj);
    }

    @Override
    public final <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectChecker, FieldGetter fieldGetter, List<String> failureNames, int fallback) {
        // Passes forChild as true to the six-argument overload, which uses the secondary finder.
        return this.getObjectField(obj, objectChecker, fieldGetter, failureNames, fallback, true);
    }

    @Override
    public final <T> ObjectField<T> getObjectField(Object obj, ObjectFieldChecker objectChecker, FieldGetter fieldGetter, List<String> failureNames, int fallback, boolean forChild) {
        return this.fieldFinderHolder.getSecondary().findField(obj, objectChecker, fieldGetter, failureNames, fallback, forChild);
    }

    @Override
    public final boolean isViewVisible(View view) {
        return this.fieldFinderHolder.getPrimary().isViewVisible(view);
    }

    @Override
    public final OnClickListener getOnClickListener(View view) {
        return this.fieldFinderHolder.getPrimary().getOnClickListener(view);
    }

    @Override
    public final OnTouchListener getOnTouchListener(View view) {
        return this.fieldFinderHolder.getPrimary().getOnTouchListener(view);
    }

    @Override
    public final void replaceOnClickListener(View view, OnClickListener onClickListener) {
        OnClickListener onClickListener1 = this.fieldFinderHolder.getPrimary().getOnClickListener(view);
        // A wrapper is installed only when the view already has a listener that is not itself a
        // ClickListenerWrapper. Repeated calls therefore do not nest wrappers. A view with no
        // listener is left unchanged, and the given listener is not attached to it.
        if (onClickListener1 != null && !(onClickListener1 instanceof ClickListenerWrapper)) {
            view.setOnClickListener(new ClickListenerWrapper(onClickListener1, onClickListener));
        }

    }

    @Override
    public final void replaceOnTouchListener(View view, OnTouchListener onTouchListener) {
        OnTouchListener onTouchListener1 = this.fieldFinderHolder.getPrimary().getOnTouchListener(view);
        // Same rule as for click listeners: a wrapper is installed only over an existing listener
        // that is not already a TouchListenerWrapper.
        if (onTouchListener1 != null && !(onTouchListener1 instanceof TouchListenerWrapper)) {
            view.setOnTouchListener(new TouchListenerWrapper(onTouchListener1, onTouchListener));
        }

    }

    @Override
    public final void replaceOnMediaCompletionListener(View view, OnCompletionListener onCompletionListener) {
        // The View overload passes the view's runtime class, while the MediaPlayer overload passes
        // MediaPlayer.class, so the finder starts its lookup at a different class in each case.
        this.fieldFinderHolder.getPrimary().wrapCompletionListener(view.getClass(), view, onCompletionListener);
    }

    @Override
    public final void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, OnCompletionListener onCompletionListener) {
        this.fieldFinderHolder.getPrimary().wrapCompletionListener(MediaPlayer.class, mediaPlayer, onCompletionListener);
    }

    @Override
    public final void replaceOnMediaPreparedListener(View view, OnPreparedListener onPreparedListener) {
        this.fieldFinderHolder.getPrimary().wrapPreparedListener(view, onPreparedListener);
    }

    @Override
    public final boolean isProde() {
        return BuildEnvironment.isProde();
    }

    @Override
    public final void sendErrorForIntegration(String methodName, String url, String errorMessage, Throwable error) {
        // The shorter overload passes null details, and both overloads log through TraceLogger.
        this.sendErrorForIntegration(methodName, url, errorMessage, error, null);
    }

    @Override
    public final void sendErrorForIntegration(String methodName, String url, String errorMessage, Throwable error, JSONObject details) {
        TraceLogger.logJsonError(methodName, url, errorMessage, error, details);
    }

    @Override
    public final String getUtilsJs(String methodName, String contextUrl, OnValueReceivedListener callback) {
        // The script and config requests are answered by the ConfigSource given to the
        // constructor, and the callback is passed through unchanged.
        return this.contextHolder.getUtilsJs(methodName, contextUrl, callback);
    }

    @Override
    public final String getWebViewJs(String methodName, String contextUrl, OnValueReceivedListener callback) {
        return this.contextHolder.getWebViewJs(methodName, contextUrl, callback);
    }

    @Override
    public final String getConfig(String key, String scope, OnValueReceivedListener callback) {
        return contextHolder.getConfig(key, scope, callback);
    }

    @Override
    public final JSONObject getCommonConfig() {
        return contextHolder.getSettings();
    }

    @Override
    public final JsContext createJsContext(String jsCode) {
        // Each context shares this agent's WebViewController; after shutdown it receives null.
        return new JsContextImpl(this.webViewController, jsCode);
    }

    @Override
    public final void removeImpExtraEnrtiesFromJson(JSONObject jSONObject) {
        UrlUtils.removeTrackedKeys(jSONObject);
    }

    @Override
    public final JSONObject getImpExtra(JSONObject jSONObject) {
        return UrlUtils.extractTrackedKeys(jSONObject);
    }

    @Override
    public final boolean hasImpExtra(JSONObject jSONObject) {
        return UrlUtils.hasTrackedValue(jSONObject);
    }

    @Override
    public final Handler getConnectorHandler() {
        return this.connectorHandler;
    }

    @Override
    public final Handler getMainHandler() {
        return HandlerDispatcher.getMainHandler();
    }

    @Override
    public final <T> T getObject(final Class clazz, final Object obj, final FieldDefinition fieldDefinition, final T defaultValue) throws IllegalAccessException {
        // The field comes from the primary finder through getField. With no match, the method
        // returns defaultValue without touching obj. Field.get throws IllegalAccessException for a
        // field that is not accessible, ignores obj for a static field, and throws
        // NullPointerException for an instance field when obj is null. The cast to T is unchecked.
        Field field = getField(clazz, fieldDefinition);
        if (field == null) {
            return defaultValue;
        } else {
            return (T) field.get(obj);
        }
    }

    @Override
    public final List<String> getAllStrings(final Object obj, final List<String> failStrings, final int n) {
        // The secondary finder collects the strings; failStrings and n are passed through
        // unchanged.
        return this.fieldFinderHolder.getSecondary().collectStrings(obj, failStrings, n);
    }

    @Override
    public final List<String> getAllRegexMatches(String text, String regEx) {
        return UrlUtils.findAllMatches(text, regEx);
    }

    @Override
    public final String getFirstRegexMatch(String text, JSONArray array) {
        return UrlUtils.findFirstMatch(text, array);
    }

    @Override
    public final boolean matchesOne(final String s, final JSONArray array) {
        return JsonUtils.matchesAnyPattern(s, array);
    }

    @Override
    public final String getFirstKey(JSONObject jSONObject, JSONArray array) {
        return JsonUtils.findFirstKey(jSONObject, array);
    }

    @Override
    public final List<String> getAllRegexMatches(String text, JSONArray array) {
        return UrlUtils.findAllMatches(text, array);
    }

    @Override
    public final Field[] getFields(Object obj) {
        // Uses obj's runtime class with flag false and a limit argument of -1; the two-argument
        // overload only lets the caller choose the flag.
        return ViewListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), false, -1);
    }

    @Override
    public final Field[] getFields(Object obj, boolean flag) {
        return ViewListenerReflector.getDeclaredFieldsUpTo(obj.getClass(), flag, -1);
    }

    @Override
    public final <T extends View> T getView(View view, Class<T> type, boolean recurse) {
        ArrayList result = new ArrayList();
        // Every match under view is collected into the list, and the first is returned, or null
        // when the list is empty.
        ViewFinder.collectViews(view, type, true, recurse, null, result);
        return result.isEmpty() ? null : (T) result.get(0);
    }

    @Override
    public final String getFirstString(Object obj, JSONArray fieldNames) {
        String fieldValue = null;
        if (fieldNames != null) {
            // Tries the names in array order and stops at the first one that yields a non-null
            // string. With a null array or no match, the result is null.
            for (int i = 0; i < fieldNames.length(); ++i) {
                if ((fieldValue = ViewListenerReflector.findStringField(obj, fieldNames.optString(i))) != null) {
                    break;
                }
            }
        }
        return fieldValue;
    }

    // Decodes a string from the encoded character table.
    private static String decode(int offset, char mask, int length) {
        try {
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            // Each output char is the table entry at offset + i, XORed with i * keyField and with
            // the mask. The long product promotes the expression to long, and the char cast keeps
            // only the low 16 bits. At i = 0 the product is 0, so that char depends only on the
            // entry and the mask. An offset plus length that runs past the table throws, and the
            // catch below handles it.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * keyField ^ mask);
            i++;
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Package-private and called from the static initializer when the SDK is enabled. A second
     * call only reassigns the same table and key.
     */
    static void initStaticData() {
        encodedChars = new char[]{'C', '\uad1d', '\u5a8a', '\u0838', '\ub5ad', '\u6359', '\u10d8', '\ube71', '\u6be2', '\u1956',
                '\uc61c', '\u7394', '\u213d', '\uceab', '\u7c58'};
        keyField = -7142352481411682958L;
    }
}
