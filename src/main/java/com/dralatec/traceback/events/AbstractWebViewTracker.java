/*
 * Keeps one tracked session per WebView it is attached to, in a weak-keyed map, and forwards ad
 * events from those WebViews to the AdEventForwarder base. attach wraps each new WebView in a
 * TrackedWebView, registers a WebViewTrackerListener on it, tries script injection and listens for
 * layout changes, which retry injection; detachAll removes these registrations again. init should
 * run before attach, because until then trackingEnabled and injectEnabled are false and no
 * injector exists. Subclasses supply buildExtra, the per-WebView value sent along with every
 * event. currentSession is the first session created and backs getWebView and getSessionClient.
 */
package com.dralatec.traceback.events;

import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.WebViewClientWrapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks ad events of the WebViews it is attached to.
 */
public abstract class AbstractWebViewTracker<T>
    extends AdEventForwarder implements View.OnLayoutChangeListener {

    // Counters advanced on every call; their parity keeps the guarded branches from running.
    static int callCounter;
    static int stateCounter = 1;

    /**
     * Weak keys let a WebView that is no longer referenced elsewhere drop out of the map without a
     * detach; each key maps to the session built for it in attach.
     */
    private Map<WebView, TrackedWebView> sessions;
    /**
     * Holds one listener per attached WebView in attach order, but no record of which session each
     * one was added to.
     */
    private List<WebViewListener> listeners;

    private String tag;

    /**
     * Set only by the first attach after construction or detachAll; later attaches leave it alone,
     * so it keeps pointing at the earliest WebView.
     */
    TrackedWebView currentSession;
    /**
     * Stored by reference, so later changes to the caller's list change which resource paths
     * WebViewTrackerListener reports.
     */
    List<String> jsPrefixes;

    /**
     * When false, WebViewTrackerListener reports no clicks from loaded resources at all.
     */
    boolean strictMode;

    private boolean trackingEnabled;
    private boolean injectEnabled;
    private ScriptInjector injector;

    static {
        // The static block logs, then times safedkTrackerInit with StartTimeStats, but only when
        // DexBridge reports the SDK enabled.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cr;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cr;-><clinit>()V");
            safedkTrackerInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/cr;-><clinit>()V");
        }
    }

    public AbstractWebViewTracker() {
        currentSession = null;
        sessions = new WeakHashMap<WebView, TrackedWebView>();
        listeners = new ArrayList<WebViewListener>();
    }

    /**
     * The keys reach ScriptInjector in the opposite order to the parameters, publicKey first.
     */
    final void init(String privateKey, String publicKey, List<String> jsPrefixes, boolean shouldTryInject,
                    boolean shouldTrack, boolean strictMode) {
        injectEnabled = shouldTryInject;
        trackingEnabled = shouldTrack;
        injector = new ScriptInjector(publicKey, privateKey);
        this.strictMode = strictMode;
        this.jsPrefixes = jsPrefixes;
        int i = callCounter + 79;
        stateCounter = i % 128;
    }

    public final void detachAll() {
        int i = callCounter + 97;
        stateCounter = i % 128;
        if (i % 2 == 0) {
            int res = 65 / 0;
        }
        // Each listener is removed from every session, since the listeners list does not record
        // which session owns which listener.
        for (WebView view : sessions.keySet()) {
            view.removeOnLayoutChangeListener(this);
            TrackedWebView session = sessions.get(view);
            int i1 = stateCounter + 109;
            callCounter = i1 % 128;
            for (WebViewListener listener : listeners) {
                session.removeListener(listener);
            }
        }
        // Clearing happens only after both loops, so the maps are not changed while their key set
        // is being iterated.
        listeners.clear();
        currentSession = null;
        sessions.clear();
    }

    /**
     * Current WebView to which this Ad Tracker is attached to.
     * @return WebView of the first attached session, or null if none is attached
     */
    public final WebView getWebView() {
        TrackedWebView session = currentSession;
        if (session == null) {
            int i = stateCounter + 55;
            callCounter = i % 128;
            return null;
        }
        // Always the view of the earliest attached session, not of the most recent attach.
        WebView view = currentSession.getWebView();
        int i2 = callCounter + 105;
        stateCounter = i2 % 128;
        if (i2 % 2 == 0) {
            ((AbstractWebViewTracker) null).superHashCode();
        }
        return view;
    }

    /**
     * Attach ad tracker to another WebView.
     * @param webView WebView to track
     */
    public final void attach(WebView webView) {
        int i = stateCounter + 97;
        callCounter = i % 128;
        if (i % 2 != 0) {
            ((AbstractWebViewTracker) null).superHashCode();
        }
        // A null WebView is ignored.
        if (webView == null) {
            return;
        }

        // A WebView already in the map is skipped, so it never gets a second listener or layout
        // registration.
        if (!sessions.containsKey(webView)) {
            int i1 = stateCounter + 123;
            callCounter = i1 % 128;
            TrackedWebView newBridge =
                    TrackedWebView.getInstance(
                            webView,
                            decode("").intern()
                            , trackingEnabled
                    );
            if (currentSession == null) {
                currentSession = newBridge;
                int i2 = callCounter + 107;
                stateCounter = i2 % 128;
            }
            sessions.put(webView, newBridge);

            // The listener keeps this tracker so page callbacks can reach maybeInject,
            // reportDisplayed and the click and custom-event methods.
            WebViewTrackerListener listener = new WebViewTrackerListener(this);
            listeners.add(listener);
            newBridge.addListener(listener);

            // Injects at once only if the page is already loaded; otherwise a later page start,
            // layout change or listener action retries it.
            maybeInject(webView);
            webView.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        try {
            if (view instanceof WebView) {
                int i = stateCounter + 91;
                callCounter = i % 128;
                WebView webView = (WebView) view;
                boolean tracked = sessions.containsKey(webView);
                if (i % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                if (tracked) {
                    maybeInject(webView);
                }
            }
        } catch (Throwable th) {
            TraceLogger.logError(decode("").intern(), decode("").intern(), th, false);
            return;
        }
        int i2 = callCounter + 73;
        stateCounter = i2 % 128;
    }

    /**
     * Attach ad tracker to multiple WebViews at once.
     * @param views Collection of WebView instances
     */
    public final void attachAll(List<WebView> views) {
        int i = callCounter + 47;
        stateCounter = i % 128;
        // A null list is ignored; each element goes through attach, so null elements and
        // duplicates are skipped there.
        if (views != null) {
            Iterator<WebView> it = views.iterator();
            int i2 = callCounter + 91;
            stateCounter = i2 % 128;
            while (it.hasNext()) {
                attach(it.next());
            }
        }
    }

    /**
     * Expects an attached WebView, whose session is in the map. It keeps no record of earlier
     * injections, so every call while injection is enabled and the page is loaded invokes
     * injector.inject again.
     */
    void maybeInject(WebView webView) {
        TrackedWebView session = sessions.get(webView);
        if (injectEnabled) {
            int i = stateCounter + 77;
            callCounter = i % 128;
            boolean loaded = session.isPageLoaded();
            if (i % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (!loaded) {
                return;
            }
            int i2 = stateCounter + 109;
            callCounter = i2 % 128;
            injector.inject(webView);
            int i3 = stateCounter + 41;
            callCounter = i3 % 128;
        }
    }

    /**
     * Parses a page message into JSON only when it starts with the marker prefix: exactly one
     * leading character is dropped, the rest is URL-decoded and parsed. No prefix, empty decoded
     * text or any exception, including a null message, yields a new empty JSONObject, so callers
     * never receive null.
     */
    static JSONObject parseMessage(String message) {
        int i = callCounter + 37;
        stateCounter = i % 128;
        try {
            boolean prefixed = message.startsWith(decode("").intern());
            if (i % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            if (prefixed) {
                String messageDecoded = URLDecoder.decode(message.substring(1), decode("").intern());
                if (!TextUtils.isEmpty(messageDecoded)) {
                    return new JSONObject(messageDecoded);
                }
            }
        } catch (Exception e) {
            LogUtils.LogError(decode("").intern(), decode("").intern(), e);
        }
        JSONObject result = new JSONObject();
        int i2 = stateCounter + 121;
        callCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int res = 91 / 0;
        }
        return result;
    }

    /**
     * Define tag for distinguishing this AdTracker
     * @param newTag Tag to set
     */
    public final void setTag(String newTag) {
        int i = stateCounter + 39;
        callCounter = i % 128;
        this.tag = newTag;
        int i2 = stateCounter + 15;
        callCounter = i2 % 128;
    }

    @Override
    public final String describeAd(Object obj) {
        int i = callCounter + 33;
        stateCounter = i % 128;
        String str = this.tag;
        int i2 = callCounter + 33;
        stateCounter = i2 % 128;
        if (i2 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return str;
    }

    @Override
    public void onAdDisplayed(JSONObject adInfo, Object client, Object extra) {
        int i = stateCounter + 1;
        callCounter = i % 128;
        // The client is cast to WebView and extra to T without checks; routing through
        // reportDisplayed adds the window-attachment flag before the base class sees the event.
        reportDisplayed(adInfo, (WebView) client, (T) extra);
        int i2 = stateCounter + 37;
        callCounter = i2 % 128;
    }

    @Override
    public void onAdDisplayedExtra(JSONObject info, Object client, Object extra) {
        int i = callCounter + 77;
        stateCounter = i % 128;
        WebView view = (WebView) client;
        // The internal field is stripped from the caller's object itself before forwarding.
        info.remove(EventKeys.INTERNAL_FIELD);
        super.onAdDisplayedExtra(info, view, (T) extra);
        int i2 = stateCounter + 115;
        callCounter = i2 % 128;
    }

    /**
     * Writes into info whether the WebView currently has a window token, then forwards to the base
     * class. A null client skips the flag but still forwards the event.
     */
    public final void reportDisplayed(JSONObject info, WebView client, T extra) {
        if (client != null) {
            int i = stateCounter + 123;
            callCounter = i % 128;
            try {
                String key = EventKeys.ATTACHED_TO_WINDOW;
                IBinder windowToken = client.getWindowToken();
                if (i % 2 != 0) {
                    int res = 50 / 0;
                }
                boolean attached = windowToken != null;
                if (attached) {
                    int i2 = callCounter + 43;
                    stateCounter = i2 % 128;
                }
                info.put(key, attached);
            } catch (JSONException e) {
                // the flag is left out if it can't be added
            }
        }
        // Calls the base onAdDisplayed directly; this class's override routes back here, so
        // calling it would recurse.
        super.onAdDisplayed(info, client, extra);
    }

    /**
     * @return client wrapper of the current session, or null when no session is attached
     */
    WebViewClientWrapper getSessionClient() {
        int i = callCounter + 35;
        stateCounter = i % 128;
        if (i % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        if (currentSession != null) {
            return currentSession.getWebViewClient();
        }
        int i2 = callCounter + 99;
        stateCounter = i2 % 128;
        if (i2 % 2 == 0) {
            int res = 46 / 0;
        }
        return null;
    }

    /**
     * Called by WebViewTrackerListener for every event to build the extra value that travels with
     * it.
     */
    abstract T buildExtra(WebView webView);

    // Decodes an obfuscated string constant.
    private static String decode(String value) {
        // The first four decrypted characters act as a key mixed into the rest and are cut from
        // the returned string; any exception gives an empty string.
        try {
        int i = callCounter + 105;
        stateCounter = i % 128;
        char[] decoded = value != null ? value.toCharArray() : null;
        char[] result = CipherUtil.decrypt(decodeKey2, decoded);
        int index = 4;
        while (index < result.length) {
            int i2 = callCounter + 83;
            stateCounter = i2 % 128;
            if (i2 % 2 == 0) {
                result[index] = (char) ((result[index] & result[index >>> 2]) + (index * 2 & decodeKey2));
                index += 85;
                continue;
            }
            result[index] = (char) (result[index] ^ result[index % 4] ^ (index - 4) * decodeKey2);
            index++;
        }
        return new String(result, 4, result.length - 4);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Empty; only called from the static block.
     */
    static void safedkTrackerInit() {
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static long decodeKey2 = -8175551334284400961L;
}
