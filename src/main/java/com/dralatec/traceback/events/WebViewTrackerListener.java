/*
 * Receives callbacks from each TrackedWebView it is registered on and turns them into calls on its
 * owning tracker. Messages from the page are split at the first character with code 63 into an
 * action name and a parameter string, and the action selects injection, a display report, a JS
 * click, a custom event or a log entry. Resource loads become click events filtered by strictMode
 * and jsPrefixes, page starts retry injection, and page finishes send the page title as a
 * chrome-client event. Each forwarded event carries the value owner.buildExtra returns for that
 * WebView.
 */
package com.dralatec.traceback.events;

import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local implementation of {@link WebViewListener} for internal usage like inject and parsing events
 */
final class WebViewTrackerListener implements WebViewListener {

    /**
     * Every callback is routed to this tracker.
     */
    private AbstractWebViewTracker owner;
    // Counters advanced on every call; their parity keeps the guarded branches from running.
    private static int counter;
    private static int phase = 1;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cr$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cr$1;-><clinit>()V");
            safedkListenerInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cr$1;-><clinit>()V");
        }
    }

    WebViewTrackerListener(AbstractWebViewTracker owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceivedError(WebView webView, String message, String messageType) {
        // For "abc?x=1", action is "abc" and params is "x=1". A messageType without character 63
        // makes indexOf return -1 and substring(0, -1) throw out of this method.
        String action = messageType.substring(0, messageType.indexOf(63));
        int i = messageType.indexOf(63);
        String params = messageType.substring(i + 1);
        JSONObject parsedMessage;
        // Actions are compared in order against decoded constants; an action matching none of them
        // is ignored.
        if (action.equals(decodeString(6, '\u6f41', 0).intern())) {
            owner.maybeInject(webView);
        } else if (action.equals(decodeString(6, '\0', 6).intern())) {
            parsedMessage = AbstractWebViewTracker.parseMessage(params);
            // Goes through reportDisplayed, so the display event gets the window-attachment flag.
            owner.reportDisplayed(parsedMessage, webView, owner.buildExtra(webView));
        } else if (action.equals(decodeString(6, '\u83b9', 12).intern())) {
            parsedMessage = AbstractWebViewTracker.parseMessage(params);
            AbstractWebViewTracker abstractWebViewTracker = owner;
            // The client passed on is the first session's, from getSessionClient.
            abstractWebViewTracker.onAdClickedFromJs(parsedMessage, webView, abstractWebViewTracker.getSessionClient(), owner.buildExtra(webView));
        } else if (action.equals(decodeString(6, '\0', 18).intern())) {
            int i1 = phase + 69;
            counter = i1 % 128;
            parsedMessage = AbstractWebViewTracker.parseMessage(params);
            // The internal field is dropped before the custom event leaves this class.
            parsedMessage.remove(EventKeys.INTERNAL_FIELD);
            owner.onCustomEvent(parsedMessage, webView, owner.buildExtra(webView));
            int i2 = counter + 113;
            phase = i2 % 128;
            if (i2 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        } else if (action.equals(decodeString(6, '\0', 24).intern())) {
            parsedMessage = AbstractWebViewTracker.parseMessage(params);
            // optString turns each missing field into an empty string, so a log entry is written
            // even from a partial message.
            TraceLogger.logMessage(parsedMessage.optString(decodeString(6, '\0', 30).intern()), parsedMessage.optString(decodeString(6, '\u36d8', 36).intern()), parsedMessage.optString(decodeString(6, '\0', 42).intern()), parsedMessage.optString(decodeString(6, '\0', 48).intern()));
        }
    }

    @Override
    public final void onResourceLoaded(final WebView webView, final String resourcePath, boolean resourceExisted) {
        // Outside strict mode no resource load is reported.
        if (owner.strictMode) {
            int i = phase + 95;
            counter = i % 128;
            if (i % 2 != 0) {
                List<String> list = owner.jsPrefixes;
                int length = ((Object[]) null).length;
                // A null prefix list counts every resource path as a match.
                if (list == null) {
                    reportClick(webView, resourcePath, resourceExisted);
                    return;
                }
            } else if (owner.jsPrefixes == null) {
                reportClick(webView, resourcePath, resourceExisted);
                return;
            }
            // With prefixes present, the first matching prefix reports one click and returns; a
            // path matching none reports nothing.
            if (!owner.jsPrefixes.isEmpty()) {
                Iterator<String> prefixesIterator = owner.jsPrefixes.iterator();
                while (prefixesIterator.hasNext()) {
                    int i2 = counter + 119;
                    phase = i2 % 128;
                    if (resourcePath.startsWith(prefixesIterator.next())) {
                        int i3 = phase + 61;
                        counter = i3 % 128;
                        reportClick(webView, resourcePath, resourceExisted);
                        int i4 = phase + 37;
                        counter = i4 % 128;
                        if (i4 % 2 != 0) {
                            int length = ((Object[]) null).length;
                        }
                        return;
                    }
                }
                return;
            }
            // An empty prefix list, like a null one, reports every path.
            reportClick(webView, resourcePath, resourceExisted);
        }
    }

    /**
     * Builds the click payload from the loaded path and the page's original URL; RESOURCE_EXISTED
     * is added only when true. A JSONException is logged and the event is still forwarded with the
     * fields put before the failure.
     */
    private void reportClick(WebView webView, String resourcePath, boolean resourceExisted) {
        JSONObject info = new JSONObject();
        try {
            info.put(EventKeys.CLICK_URL, resourcePath);
            info.put(EventKeys.CLICK_TYPE, decodeString(3, '\0', 54).intern());
            info.put(EventKeys.ORIGINAL_URL, webView.getOriginalUrl());
            if (resourceExisted) {
                int i = counter + 109;
                phase = i % 128;
                info.put(EventKeys.RESOURCE_EXISTED, true);
                int i2 = phase + 43;
                counter = i2 % 128;
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(23, '\0', 57).intern(), new StringBuilder().append(decodeString(27, '\0', 80).intern()).append(e.getLocalizedMessage()).toString());
        }
        AbstractWebViewTracker abstractWebViewTracker = owner;
        abstractWebViewTracker.onAdClicked(info, webView, abstractWebViewTracker.getSessionClient(), owner.buildExtra(webView));
        int i3 = phase + 41;
        counter = i3 % 128;
    }

    @Override
    public final void onPageStarted2(WebView webView) {
        int i = counter + 99;
        phase = i % 128;
        // maybeInject checks that the page is loaded, so this retry injects only once the page
        // allows it.
        owner.maybeInject(webView);
        if (i % 2 == 0) {
            int res = 45 / 0;
        }
        int i2 = counter + 15;
        phase = i2 % 128;
    }

    @Override
    public final void onPageFinished2(WebView webView, String title) {
        try {
            // Sends {CHROME_EVENT: {TITLE: title, EVENT_TYPE: TITLE_EVENT}}, passing this listener
            // as the client; any exception is logged and the event is dropped.
            JSONObject pageTitle = new JSONObject();
            pageTitle.put(EventKeys.TITLE, title);
            pageTitle.put(EventKeys.EVENT_TYPE, EventKeys.TITLE_EVENT);
            JSONObject updated = new JSONObject();
            updated.put(EventKeys.CHROME_EVENT, pageTitle);
            owner.onWebChromeClientEvent(updated, webView, this, owner.buildExtra(webView));
        } catch (Exception e) {
            TraceLogger.logError(decodeString(23, '\0', 57).intern(), decodeString(29, '\0', 107).intern(), e, false);
            return;
        }
        int i = counter + 59;
        phase = i % 128;
    }

    // Decodes an obfuscated string constant from the decode table.
    private static String decodeString(int length, char key, int offset) {
        try {
        int i1 = phase + 11;
        counter = i1 % 128;
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            chars[i] = (char) (decodeTable[offset + i] ^ i * decodeSalt ^ key);
            i++;
        }
        String result = new String(chars);
        int i2 = phase + 59;
        counter = i2 % 128;
        if (i2 % 2 != 0) {
            ((WebViewTrackerListener) null).superHashCode();
        }
        return result;
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Called only from the static block, and only when DexBridge reports the SDK enabled.
     */
    static void safedkListenerInit() {
        decodeTable = new char[]{};
        decodeSalt = -4843132181639603317L;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static char[] decodeTable;

    private static long decodeSalt;
}
