/*
 * Sits between a WebView and two WebChromeClient instances, relaying each callback to both. For
 * every callback, the listener client is called first inside a try block. An Exception it throws
 * is reported through TraceLogger.logError and does not stop the event. The wrapped client then
 * handles the event, or the WebChromeClient base implementation does when no wrapped client was
 * given. Return values come only from the wrapped client or the base class, and the texts passed
 * to logError are built by decode from a char table and key that the static initializer fills
 * through loadStrings.
 */
package com.dralatec.traceback.events;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.WebChromeClientWrapper;

import java.nio.ByteBuffer;

/**
 * Forwards every {@link WebChromeClient} event first to the listener client, logging any error it
 * throws, and then to the wrapped client, or to the default implementation if there is none.
 */
public final class WebChromeClientForwarder extends WebChromeClient implements WebChromeClientWrapper {

    /**
     * Char table read by every decode call, null until loadStrings succeeds. The decode calls
     * below take back-to-back slices of it: 0 to 30, 31 to 68, 69 to 104 and so on, with the last
     * slice (offset 975, length 38) ending exactly at index 1012.
     */
    private static char[] encodedChars;
    /**
     * Multiplier combined with each char's position in decode; it is assigned in loadStrings only
     * after the table has been read.
     */
    private static long key;

    /**
     * Client whose results are returned to the WebView; null selects the WebChromeClient base
     * implementation in every callback.
     */
    private WebChromeClient wrappedClient;
    /**
     * Client notified first on every callback; its return values are ignored, and any Exception it
     * throws is logged rather than propagated. If it is null, each call raises
     * NullPointerException inside the try, which is caught and logged, so events still reach the
     * wrapped client.
     */
    private WebChromeClient listenerClient;

    static {
        // Runs once, when the class is initialized, before the string table is touched.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/ai;-><clinit>()V");
        // The table is loaded only when DexBridge reports the SDK enabled; otherwise encodedChars
        // stays null and every decode call fails inside its try and takes the catch path.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            // startMeasure and stopMeasure bracket loadStrings under the same descriptor; if
            // loadStrings throws, stopMeasure is not reached because no finally block surrounds
            // them.
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/ai;-><clinit>()V");
            loadStrings();
            instance.stopMeasure("Lcom/dralatec/traceback/i/ai;-><clinit>()V");
        }
    }

    /**
     * Constructor
     *
     * @param wrappedClient Other wrapped {@link WebChromeClient}.
     * @param listenerClient The {@link WebChromeClient} used for callbacks.
     */
    public WebChromeClientForwarder(WebChromeClient wrappedClient,
                                    WebChromeClient listenerClient) {
        // Neither argument is checked; a null wrappedClient is an accepted state that each
        // callback handles by falling back to super.
        this.wrappedClient = wrappedClient;
        this.listenerClient = listenerClient;
    }

    /**
     * Returns the other {@link WebChromeClient} we are wrapping.
     *
     * @return The {@link WebChromeClient} we are wrapping.
     */
    @Override
    public final WebChromeClient getWrappedWebChromeClient() {
        // Returns null when the forwarder was built without a wrapped client.
        return wrappedClient;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {

        // The listener runs before the wrapped client, so it sees each event before the wrapped
        // client acts on it.
        try {
            listenerClient.onProgressChanged(view, newProgress);
        } catch (Exception e) {
            // decode runs only on this failure path, so a successful callback does no decoding;
            // intern makes repeated decodes of the same slice share one String instance.
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(31, '\0', 38).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        try {
            listenerClient.onReceivedTitle(view, title);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(69, '\0', 36).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        try {
            listenerClient.onReceivedIcon(view, icon);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(105, '\0', 35).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        try {
            listenerClient.onReceivedTouchIconUrl(view, url, precomposed);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(140, '\0', 43).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        try {
            listenerClient.onShowCustomView(view, callback);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(183, '\u0277', 37).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Deprecated
    @Override
    public final void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        try {
            listenerClient.onShowCustomView(view, requestedOrientation, callback);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(183, '\u0277', 37).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, requestedOrientation, callback);
        } else {
            super.onShowCustomView(view, requestedOrientation, callback);
        }
    }

    @Override
    public final void onHideCustomView() {
        try {
            listenerClient.onHideCustomView();
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(220, '\ua7b6', 37).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    /**
     * The listener's boolean is discarded; whether a new window is handled depends only on the
     * wrapped client or the base class.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                        Message resultMsg) {
        try {
            listenerClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(257, '\uee50', 35).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        } else {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
    }

    @Override
    public final void onRequestFocus(WebView view) {
        try {
            listenerClient.onRequestFocus(view);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(292, '\0', 35).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public final void onCloseWindow(WebView view) {
        try {
            listenerClient.onCloseWindow(view);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(327, '\0', 34).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onCloseWindow(view);
        } else {
            super.onCloseWindow(view);
        }
    }

    /**
     * The listener receives the same JsResult as the wrapped client, but the boolean returned to
     * the WebView comes only from the wrapped client or the base class.
     */
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        try {
            listenerClient.onJsAlert(view, url, message, result);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(361, '\0', 30).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onJsAlert(view, url, message, result);
        } else {
            return super.onJsAlert(view, url, message, result);
        }
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        try {
            listenerClient.onJsConfirm(view, url, message, result);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(391, '\0', 32).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onJsConfirm(view, url, message, result);
        } else {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * As with onJsAlert, the listener sees the same JsPromptResult and default value, but only the
     * wrapped client's or base class's answer is returned.
     */
    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                    JsPromptResult result) {
        try {
            listenerClient.onJsPrompt(view, url, message, defaultValue, result);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(423, '\u4ce4', 31).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onJsPrompt(view, url, message, defaultValue, result);
        } else {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public final boolean onJsBeforeUnload(WebView view, String url, String message,
                                          JsResult result) {
        try {
            listenerClient.onJsBeforeUnload(view, url, message, result);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(454, '\ub48d', 37).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onJsBeforeUnload(view, url, message, result);
        } else {
            return super.onJsBeforeUnload(view, url, message, result);
        }
    }

    @Override
    @Deprecated
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                              long estimatedDatabaseSize, long totalQuota,
                                              WebStorage.QuotaUpdater quotaUpdater) {
        try {
            listenerClient.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(491, '\u10c8', 44).intern(), e, false);
        }

        // The null test is reversed compared with the other callbacks but picks the same target:
        // the base class when there is no wrapped client, otherwise the wrapped client.
        if (wrappedClient == null) {
            super.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        } else {
            wrappedClient.onExceededDatabaseQuota(url, databaseIdentifier, quota,
                    estimatedDatabaseSize, totalQuota, quotaUpdater);
        }
    }

    @Override
    @Deprecated
    public final void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                               WebStorage.QuotaUpdater quotaUpdater) {
        try {
            listenerClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(535, '\0', 45).intern(), e, false);
        }

        // Same reversed test as onExceededDatabaseQuota, with the same choice of target.
        if (wrappedClient == null) {
            super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        } else {
            wrappedClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin,
                                                         GeolocationPermissions.Callback callback) {
        try {
            listenerClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(580, '\0', 55).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public final void onGeolocationPermissionsHidePrompt() {
        try {
            listenerClient.onGeolocationPermissionsHidePrompt();
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(635, '\u70e3', 55).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        try {
            listenerClient.onPermissionRequest(request);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(690, '\0', 40).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        try {
            listenerClient.onPermissionRequestCanceled(request);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(730, '\ub6c5', 48).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onPermissionRequestCanceled(request);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    /**
     * This callback is still forwarded in full; its boolean comes only from the wrapped client or
     * the base class.
     */
    @Override
    @Deprecated
    public final boolean onJsTimeout() {
        try {
            listenerClient.onJsTimeout();
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(778, '\0', 32).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onJsTimeout();
        } else {
            return super.onJsTimeout();
        }
    }

    /**
     * This overload and the ConsoleMessage overload below share the second slice at offset 810, so
     * their failures are logged identically.
     */
    @Deprecated
    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
        try {
            listenerClient.onConsoleMessage(message, lineNumber, sourceID);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(810, '\u51d4', 37).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
        } else {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            listenerClient.onConsoleMessage(consoleMessage);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(810, '\u51d4', 37).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onConsoleMessage(consoleMessage);
        } else {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * The listener's Bitmap is thrown away; calling it here only notifies it, and the poster shown
     * comes from the wrapped client or the base class.
     */
    @Override
    public final Bitmap getDefaultVideoPoster() {
        try {
            listenerClient.getDefaultVideoPoster();
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(847, '\u4f6c', 42).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.getDefaultVideoPoster();
        } else {
            return super.getDefaultVideoPoster();
        }
    }

    /**
     * As with getDefaultVideoPoster, the listener's View is ignored and only the wrapped client's
     * or base class's view is returned.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        try {
            listenerClient.getVideoLoadingProgressView();
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(889, '\0', 48).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.getVideoLoadingProgressView();
        } else {
            return super.getVideoLoadingProgressView();
        }
    }

    /**
     * Both clients receive the same ValueCallback instance.
     */
    @Override
    public final void getVisitedHistory(ValueCallback<String[]> callback) {
        try {
            listenerClient.getVisitedHistory(callback);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(937, '\0', 38).intern(), e, false);
        }

        if (wrappedClient != null) {
            wrappedClient.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    /**
     * Both clients receive the same filePathCallback and params, and the returned boolean comes
     * from the wrapped client or the base class.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView,
                                           ValueCallback<Uri[]> filePathCallback,
                                           WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            listenerClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } catch (Exception e) {
            TraceLogger.logError(decode(0, '\u58b2', 31).intern(), decode(975, '\u95b3', 38).intern(), e, false);
        }

        if (wrappedClient != null) {
            return wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    /**
     * Decodes a string of the given length from the shared char table, starting at the given
     * offset and masked with the given char and the key.
     */
    private static String decode(int offset, char mask, int length) {
        // The try covers both failure cases: a null encodedChars raises NullPointerException, and
        // an offset plus length beyond the table raises ArrayIndexOutOfBoundsException, and the
        // catch below takes both.
        try {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Operator precedence makes this encodedChars[offset + i] ^ (i * key) ^ mask, computed
            // as a long; the casts keep only the low 16 bits. At i = 0 the product is 0, so the
            // first char is just the table char XOR mask; with mask '\0', as for offset 31, it
            // equals encodedChars[31].
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * key ^ mask);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Package-private and called by the static initializer; it fills encodedChars and key in one
     * pass.
     */
    static void loadStrings() {
        try {
            // 1013 is the total of all slice lengths used by decode, from offset 0 (length 31) up
            // to offset 975 (length 38).
            char[] chars = new char[1013];
            // asCharBuffer reads two bytes per char in ByteBuffer's default big-endian order, so
            // get needs 2026 bytes for 1013 chars; fewer bytes raise BufferUnderflowException
            // before either field is assigned.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 1013);
            // Both fields are set only after the read completes, so a failed load leaves
            // encodedChars null and key unchanged.
            encodedChars = chars;
            key = -538008491463030498L;
        } catch (java.nio.BufferUnderflowException absent) {
            // the table's data is not in this build; its strings decode to ""
        } catch (Throwable undeclared) {
            // Any other Throwable is rethrown as is; because this runs from the static
            // initializer, a checked or runtime exception reaching the class initializer surfaces
            // as ExceptionInInitializerError.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // treats that branch as ending there.
        throw (T) thrown;
    }
}
