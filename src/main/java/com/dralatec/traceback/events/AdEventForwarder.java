/*
 * Logs each ad lifecycle callback and then passes it on to a delegate that can be set, or to a
 * do-nothing listener while no delegate is set. Every callback first runs addEventFields, which
 * adds an ad description and a timestamp to the params object when they are absent. That same
 * JSONObject then reaches the delegate. When the SDK check passes, the static initializer fills
 * the character table and key that decodeString reads to produce event names and log tags.
 * Subclasses supply describeAd.
 */
package com.dralatec.traceback.events;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdEventForwarder<K, T> implements IAdListener<K, T> {
    /**
     * Null until setDelegate is called. Each callback reads it at call time, so a delegate set
     * later takes effect on the next event.
     */
    private IAdListener<K, T> delegate;
    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cq;-><clinit>()V");
        // The decode data is set up only when this check passes, and the setup is bracketed by
        // startMeasure and stopMeasure under the same key.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats.getInstance().startMeasure("com.dralatec","Lcom/dralatec/traceback/i/cq;-><clinit>()V");
            initDecodeData();
            StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/i/cq;-><clinit>()V");

        }
    }

    /**
     * Receives events in place of a null delegate so that every callback has a target; each of its
     * methods ignores its arguments.
     */
    private IAdListener<K, T> noOpListener = new IAdListener<K, T>() {
        @Override
        public final void onAdDisplayed(JSONObject params, K view, T ad) {
        }

        @Override
        public final void onAdDisplayedExtra(JSONObject params, K view, T ad) {
        }

        @Override
        public final void onAdClickedFromJs(JSONObject params, K view, Object extra, T ad) {
        }

        @Override
        public final void onAdClicked(JSONObject params, K view, Object extra, T ad) {
        }

        @Override
        public final void onAdClosed(JSONObject params, K view, T ad) {
        }

        @Override
        public final void onViewAttached(JSONObject params, K view, T ad) {
        }

        @Override
        public final void onWebChromeClientEvent(JSONObject params, K view, Object extra, T ad) {
        }

        @Override
        public final void onCustomEvent(JSONObject params, K view, T ad) {
        }
    };

    public final void setDelegate(IAdListener<K, T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdDisplayed(JSONObject params, K view, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(13, 0, '\u3c65').intern(), params);
        // The condition is true only when delegate is null, and then the event goes to
        // noOpListener; otherwise it goes to delegate. The other callbacks use the same pattern
        // with different constants.
        if ((null != delegate ? 90 : 15) != 90) {
            noOpListener.onAdDisplayed(params, view, ad);
        } else {
            delegate.onAdDisplayed(params, view, ad);
        }
    }

    @Override
    public void onAdDisplayedExtra(JSONObject params, K view, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(19, 13, '\u593b').intern(), params);
        if ((delegate != null ? 73 : 41) == 41) {
            noOpListener.onAdDisplayedExtra(params, view, ad);
        } else {
            delegate.onAdDisplayedExtra(params, view, ad);
        }
    }

    @Override
    public void onAdClickedFromJs(JSONObject params, K view, Object extra, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(11, 32, '\0').intern(), params);
        if ((null != delegate ? 88 : 117) != 88) {
            noOpListener.onAdClickedFromJs(params, view, extra, ad);
        } else {
            delegate.onAdClickedFromJs(params, view, extra, ad);
        }
    }

    @Override
    public void onAdClicked(JSONObject params, K view, Object extra, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(19, 43, '\0').intern(), params);
        if ((null != delegate ? 66 : 8) == 8) {
            noOpListener.onAdClicked(params, view, extra, ad);
        } else {
            delegate.onAdClicked(params, view, extra, ad);
        }
    }

    @Override
    public void onAdClosed(JSONObject params, K view, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(9, 62, '\0').intern(), params);
        if ((delegate != null ? 99 : 17) == 17) {
            noOpListener.onAdClosed(params, view, ad);
        } else {
            delegate.onAdClosed(params, view, ad);
        }
    }

    @Override
    public void onViewAttached(JSONObject params, K view, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(14, 71, '\u98d0').intern(), params);
        if ((null != delegate ? 49 : 26) == 26) {
            noOpListener.onViewAttached(params, view, ad);
        } else {
            delegate.onViewAttached(params, view, ad);
        }
    }

    @Override
    public void onWebChromeClientEvent(JSONObject params, K view, Object extra, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(10, 85, '\0').intern(), params);
        if ((null != delegate ? 107 : 119) != 107) {
            noOpListener.onWebChromeClientEvent(params, view, extra, ad);
        } else {
            delegate.onWebChromeClientEvent(params, view, extra, ad);
        }
    }

    @Override
    public void onCustomEvent(JSONObject params, K view, T ad) {
        params = addEventFields(params, ad);
        logEvent(decodeString(13, 95, '\0').intern(), params);
        // The branches are swapped here, so a non-null delegate is tested first, but the outcome
        // matches the other callbacks.
        if ((delegate != null ? 34 : 105) != 105) {
            delegate.onCustomEvent(params, view, ad);
        } else {
            noOpListener.onCustomEvent(params, view, ad);
        }
    }

    /**
     * Writes a debug log with a decoded tag, a message built from the runtime subclass name, a
     * second decoded string and the event name, and the params.
     */
    private void logEvent(String event, JSONObject params) {
        LogUtils.LogDebug(decodeString(21, 108, '\0').intern(), getClass().getName() + decodeString(3, 129, '\ude74').intern() + event, params);
    }

    /**
     * Puts the ad description under JsonKeys.S and the current time under JsonKeys.W, each only
     * when that key is missing, so a value the caller already set is kept. The params object is
     * changed in place and then returned.
     */
    private JSONObject addEventFields(JSONObject params, T ad) {
        try {
            if (!params.has(JsonKeys.S)) {
                params.put(JsonKeys.S, describeAd(ad));
            }
            if (!params.has(JsonKeys.W)) {
                params.put(JsonKeys.W, UrlUtils.getCurrentTimeMillis());
                return params;
            }
            return params;
        } catch (JSONException e) {
            // A failed put is logged and the partly filled params are still returned, so the
            // callback goes on to log and forward the event.
            LogUtils.LogError(decodeString(21, 108, '\0').intern(), decodeString(25, 132, '\0').intern(), e);
            return params;
        }
    }

    /**
     * Provides the value stored under JsonKeys.S. It is called on each event unless params already
     * holds that key.
     */
    protected abstract String describeAd(T ad);

    // Decodes a string from the shared character table.
    private static String decodeString(int len, int decLen, char decSum) {
        try {
        char[] decoded = new char[len];

        for (int i = 0; i < len; i++) {
            // Each output char is the table char at decLen + i, XORed with i times the key and
            // with decSum, and then cut to 16 bits. For i = 0 this is simply the table char XOR
            // decSum.
            decoded[i] = (char) (decodeChars[decLen + i] ^ (i * decodeKey) ^ decSum);
        }
        return new String(decoded);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    private static char[] decodeChars;
    private static long decodeKey;
    /**
     * Called from the static initializer; it sets the table and key that decodeString reads.
     */
    static void initDecodeData() {
        decodeChars = new char[]{};
        decodeKey = -1454587317696798270L;
    }
}
