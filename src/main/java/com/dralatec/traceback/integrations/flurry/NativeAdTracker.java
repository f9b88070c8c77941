/*
 * Finds the ad SDK's native ad views and reports when they are displayed and clicked.
 * setupListeners gives the base class a view filter and a key/value description from
 * findSdkVersion. The filter, isNativeAdView, keeps only ViewGroups whose touch listener holds, in
 * its first Object field, an object of one of four SDK types that declares a KeyguardManager
 * field. When the display event set up in register fires, the handler reads that same object,
 * sends a displayed event and installs a TouchForwarder, whose gesture detector later reports a
 * single tap as a click. destroy passes the same description to removeViewListeners.
 */
package com.dralatec.traceback.integrations.flurry;

import android.app.KeyguardManager;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.sdk.aa;
import com.flurry.sdk.ads.ae;
import com.flurry.sdk.av;
import com.flurry.sdk.az;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ViewFilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

final class NativeAdTracker extends FlurryEventBuilder {
    /**
     * Set by initStringTable and read only by decryptString; both stay unset (null and 0) when the
     * SDK check in the static block fails.
     */
    private static char[] encryptedChars;
    private static long decryptionKey;
    /**
     * Lookup description for a field of type KeyguardManager, built on the first matching view and
     * reused for every later check.
     */
    private FieldDefinition keyguardField;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/flurry/g;-><clinit>()V");
        // The string table is set up only when the SDK is enabled, and that work is timed between
        // startMeasure and stopMeasure.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/flurry/g;-><clinit>()V");
            initStringTable();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/flurry/g;-><clinit>()V");
        }
    }

    NativeAdTracker(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public void setupListeners() {
        // The filter passes each candidate view to isNativeAdView.
        setupViewListeners(findSdkVersion(), new ViewFilter() {
            @Override
            public boolean shouldKeep(View v) {
                return isNativeAdView(v);
            }
        });
    }

    @Override
    public void register() {
        // The event name is the displayed-ad constant followed by two decoded suffixes; the second
        // suffix is also the value findSdkVersion stores under its second key.
        registerForEvent(EVENT_INTG_AD_DISPLAYED + decryptString('\u4966', 1, 0).intern() + decryptString('\000', 12, 1).intern(),
                new LocalEvent() {
                    @Override
                    public void onEvent(JSONObject msgParams, Object... args) {
                        // The first event argument is cast to ViewGroup, so any other type throws
                        // ClassCastException here.
                        ViewGroup parentView = (ViewGroup) getParam(0, args);
                        Object fn = findTouchListenerTarget(parentView);
                        // If no listener target was found, fn is null and buildAdHashParams
                        // catches the resulting NullPointerException, returning an empty object.
                        JSONObject params = buildAdHashParams(fn);

                        // Filled only inside the offer branch below and later sent by
                        // SingleTapCallback; with no offer entry a click carries an empty object
                        // and a null placement.
                        JSONObject originalParams = new JSONObject();

                        String placement = null;
                        // The pair's first element becomes the placement, and its second is turned
                        // into the offer string that feeds both the campaign and destination
                        // params.
                        Pair offerEntry = findObjectEntry(fn, 4, null);
                        if (offerEntry != null) {
                            placement = (String) offerEntry.first;
                            String offerValue = extractFieldValue(offerEntry.second);
                            JSONObject offerParams = parseCampaignParams(offerValue);
                            getAgent().copyJSONEntries(params, offerParams);
                            getAgent().copyJSONEntries(originalParams, params);
                            getAgent().copyJSONEntries(params, buildDestinationParams(offerValue));
                        }

                        // A new detector is made for each displayed ad, so each tap callback
                        // carries that ad's own params and placement.
                        GestureDetector gestureDetector = new GestureDetector(getContext(), new SingleTapCallback(NativeAdTracker.this,
                                originalParams, placement));
                        // From here every touch on the ad view goes to the detector.
                        getAgent().replaceOnTouchListener(parentView, new TouchForwarder(NativeAdTracker.this, gestureDetector));

                        sendEvent(EVENT_AD_DISPLAYED, buildEventParams(params, Advertising.AdType.NATIVE, placement));
                    }
                });
    }

    @Override
    public void destroy() {
        removeViewListeners(findSdkVersion());
    }

    void sendAdClicked(JSONObject params, String placement) {
        sendEvent(EVENT_AD_CLICKED, buildEventParams(params, Advertising.AdType.NATIVE, placement));
    }

    /**
     * Builds the six-entry description used by both setupListeners and destroy: the ViewGroup
     * class name, the event-name suffix, two true flags, the TracebackFlurry class name and one
     * more decoded string. A JSONException is only logged, so a partly filled object can be
     * returned.
     */
    private static JSONObject findSdkVersion() {
        JSONObject sdkDeps = new JSONObject();
        try {
            sdkDeps.put(decryptString('\000', 15, 13).intern(), ViewGroup.class.getName());
            sdkDeps.put(decryptString('\u0379', 14, 28).intern(), decryptString('\000', 12, 1).intern());
            sdkDeps.put(decryptString('\000', 10, 42).intern(), true);
            sdkDeps.put(decryptString('\000', 9, 52).intern(), true);
            sdkDeps.put(decryptString('\uf338', 11, 61).intern(), TracebackFlurry.class.getName());
            sdkDeps.put(decryptString('\uf17a', 12, 72).intern(), decryptString('\u89e8', 1, 84).intern());
        } catch (JSONException e) {
            LogUtils.LogError(decryptString('\ub06f', 27, 85).intern(), decryptString('\u999a', 29, 112).intern() + e
                    + decryptString('\uc0f6', 3, 141).intern() + e.getLocalizedMessage());
        }
        return sdkDeps;
    }

    /**
     * A view qualifies only if it is a ViewGroup, its listener target is one of four SDK types and
     * that type has a KeyguardManager field; any Throwable during the check gives false.
     */
    private boolean isNativeAdView(View v) {
        if (!(v instanceof ViewGroup)){
            return false;
        }

        ViewGroup viewGroup = (ViewGroup)v;

        Object fn = findTouchListenerTarget(viewGroup);

        if (fn != null) {
            try {
                if (fn instanceof av ||
                        fn instanceof aa ||
                        fn instanceof az ||
                        fn instanceof ae) {
                    // Only keep ad views whose ad object holds a KeyguardManager field
                    if (keyguardField == null) {
                        keyguardField = getAgent().createFieldDefBuilder().setTypeToFind(KeyguardManager.class).build();
                    }

                    // This local variable shadows the cached definition, which is reached through
                    // this.
                    Field keyguardField = getAgent().getField(fn.getClass(), this.keyguardField);

                    return keyguardField != null;
                }
            } catch (Throwable t) {
                /* Ignore */
            }
        }

        return false;
    }

    /**
     * Returns the value of the first Object-typed field of the view's current touch listener, or
     * null when there is no listener or the lookup throws.
     */
    private Object findTouchListenerTarget(View parentView) {
        View.OnTouchListener touchListener = getAgent().getOnTouchListener(parentView);
        if (touchListener != null) {
            try {
                Field f = getAgent().getFirstFieldOfType(touchListener.getClass(), Object.class, true);
                return f.get(touchListener);
            } catch (Exception e) {
                /* Ignore */
            }
        }

        return null;
    }

    /**
     * Keys the ad by its hashCode in hex, so a hashCode of 255 gives "ff"; on failure an
     * integration error is sent through the agent.
     */
    private JSONObject buildAdHashParams(Object fn) {
        JSONObject params = new JSONObject();
        try {
            params.put(EVENT_KEY_AD_HASH, Integer.toHexString(fn.hashCode()));
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decryptString('\ub06f', 27, 85).intern(), decryptString('\000', 40, 144).intern(), getConnector().getConnectorDisplayName(), e);
        }
        return params;
    }

    /**
     * Each output char is the table char at offset + i XORed with i * decryptionKey and with key,
     * cut to 16 bits; at i = 0 the product is 0, so only key and the table char count.
     */
    private static String decryptString(char key, int length, int offset) {
        try {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encryptedChars[offset + i] ^ i * decryptionKey ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Called from the static initializer; decryptString needs both values set before it runs.
     */
    static void initStringTable() {
        encryptedChars = new char[]{};
        decryptionKey = -4355913174813726541L;
    }

}
