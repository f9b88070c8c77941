/*
 * Reports display and click events for Inneractive banner ads shown in web views, by registering
 * for internal display and click events and forwarding enriched events through the inherited
 * sendEvent. setupListeners and destroy attach and detach view listeners using a JSON parameter
 * object from buildViewParams, and register installs two LocalEvent handlers. The display handler
 * stores a copy of each event's JSON in viewExtras keyed by WebView, and the click handler merges
 * that copy back, so a display must come before its click for the extras to carry over. findAdSpot
 * reaches the ad spot behind a WebView by a reflective field search. The static safedk methods
 * wrap each SDK call with logging, an enabled check and timing, while the static counters seed and
 * cursor are shared by all instances and their parity picks branches.
 */
package com.dralatec.traceback.integrations.inneractive;

import android.app.Activity;
import android.webkit.WebView;

import com.fyber.inneractive.sdk.R;
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.ui.IAmraidWebView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;
import com.dralatec.traceback.DralatecConnector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InneractiveIntegration extends InneractiveAdListener {
    /**
     * Weak keys let an entry vanish once its WebView is garbage-collected, so stored display
     * extras never keep a view alive; a click on a view with no entry just skips the merge.
     */
    private Map<WebView, JSONObject> viewExtras = new WeakHashMap();
    // counters that drive the string decoder and the branch selection
    private static int seed = 1;
    private static int cursor;
    /**
     * Set only by safedkStaticInit, like charTable; if the static block skips that call, both keep
     * their defaults of 0 and null.
     */
    private static long xorKey;
    private static char[] charTable;

    static {
        // The decoding inputs are initialised only when DexBridge reports the SDK enabled, and
        // that initialisation is timed with StartTimeStats.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/l;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/l;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/l;-><clinit>()V");
        }
    }

    /**
     * Package-private; the connector is passed straight to InneractiveAdListener.
     */
    InneractiveIntegration(DralatecConnector dralatecConnector) {
        super(dralatecConnector);
    }

    @Override
    public final void setupListeners() {
        // Example: with the initial seed of 1, cursor becomes (1 + 119) % 128 = 120, which is
        // even; decodeString then computes seed = (120 + 89) % 128 = 81, which is odd, and takes
        // its XOR branch.
        cursor = (seed + 119) % 128;
        try {
            // First try to match views by the IAmraidWebView class name with no id filter; if that
            // class cannot be resolved at runtime, the catch falls back to plain WebView instances
            // whose id is the MRAID web view resource id.
            this.setupViewListeners(this.buildViewParams(IAmraidWebView.class.getName(), (JSONArray) null));
        } catch (NoClassDefFoundError error) {
            String className = WebView.class.getName();
            List<Integer> viewIds = new ArrayList<>();
            // When the SDK is disabled, safedkGetMraidWebViewId returns 0, so the list then holds
            // 0 rather than a real resource id.
            viewIds.add(Integer.valueOf(safedkGetMraidWebViewId()));
            this.setupViewListeners(this.buildViewParams(className, new JSONArray(viewIds)));
            return;
        }

        cursor = (seed + 63) % 128;
    }

    @Override
    public final void register() {
        // Event names are the inherited base constant plus two decoded suffixes; the second suffix
        // is also the value buildViewParams stores under its fourth key.
        this.registerForEvent(EVENT_INTG_AD_DISPLAYED + decodeString(0, 1, '\0').intern() + decodeString(1, 19, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject object, Object... params) {
                // Parameters are positional: the display event carries the WebView at index 0 and
                // the Activity at index 1.
                WebView view = (WebView) getParam(0, params);
                Activity activity = (Activity) getParam(1, params);
                // Fullscreen ad activities are ignored, so only non-fullscreen placements are
                // reported, and the type below is fixed to BANNER.
                if (!(activity instanceof InneractiveFullscreenAdActivity)) {
                    InneractiveAdSpot spot = InneractiveIntegration.this.findAdSpot(view);
                    boolean hasRequest;
                    if (spot != null) {
                        seed = (cursor + 83) % 128;
                        hasRequest = safedkGetCurrentProcessedRequest(spot) != null;
                    } else {
                        // A missing spot still counts as reportable; only a spot whose current
                        // processed request is null suppresses the event. safedkGetAdSpot returns
                        // null when the SDK is disabled, so that case also lands here.
                        hasRequest = true;
                    }

                    if (hasRequest) {
                        seed = (cursor + 67) % 128;
                        String spotId = null;
                        // The parity of seed chooses the branch; the odd branch copies the
                        // click-URL entries from buildClickUrlJson(spot) into the event only when
                        // the agent finds no impression extra already present.
                        if (seed % 2 == 0) {
                            boolean hasImpExtra = InneractiveIntegration.this.getAgent().hasImpExtra(object);
                            // always throws NullPointerException
                            int length = ((Object[]) null).length;
                            if (!hasImpExtra) {
                                InneractiveIntegration.this.getAgent().copyJSONEntries(object, InneractiveIntegration.this.buildClickUrlJson(spot));
                            }
                        } else if (!InneractiveIntegration.this.getAgent().hasImpExtra(object)) {
                            InneractiveIntegration.this.getAgent().copyJSONEntries(object, InneractiveIntegration.this.buildClickUrlJson(spot));
                        }

                        // Snapshot the enriched event for this view so the click handler can merge
                        // the same entries later; a repeat display on the same view replaces the
                        // earlier snapshot.
                        InneractiveIntegration.this.viewExtras.put(view, InneractiveIntegration.this.getAgent().copyJSONObject(object, true));
                        String eventName = InneractiveIntegration.this.EVENT_AD_DISPLAYED;
                        Advertising.AdType type = Advertising.AdType.BANNER;
                        // spotId stays null unless both a spot and its processed request exist, so
                        // events from views without a found spot go out with a null spot id.
                        if (spot != null) {
                            InneractiveAdRequest request = safedkGetCurrentProcessedRequest(spot);
                            if (request != null) {
                                spotId = safedkGetSpotId(request);
                            }
                        }

                        // getCreativeType and getUnitDisplayType receive spot even when it is
                        // null.
                        InneractiveIntegration.this.sendEvent(eventName, InneractiveIntegration.this.buildEvent(object, type, spotId, InneractiveIntegration.this.getCreativeType(spot), InneractiveIntegration.this.getUnitDisplayType(spot)));
                    }
                }

                seed = (cursor + 69) % 128;
            }
        });
        this.registerForEvent(EVENT_INTG_AD_CLICKED + decodeString(0, 1, '\0').intern() + decodeString(1, 19, '\0').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject object, Object... params) {
                WebView view = (WebView) getParam(0, params);
                // The click event has a different layout: the Activity is read from index 2, not
                // 1.
                Activity activity = (Activity) getParam(2, params);
                cursor = (seed + 59) % 128;
                String spotId = null;
                boolean hasRequest = true;
                boolean isBannerActivity;
                // The labelled block sets isBannerActivity to false and breaks out for fullscreen
                // ad activities, and to true otherwise; the parity of cursor picks which of two
                // branches makes that check.
                activityCheck: {
                    if (cursor % 2 != 0) {
                        boolean isFullscreen = activity instanceof InneractiveFullscreenAdActivity;
                        // always throws NullPointerException
                        ((InneractiveIntegration) null).superHashCode();
                        if (isFullscreen) {
                            isBannerActivity = false;
                            break activityCheck;
                        }
                    } else if (activity instanceof InneractiveFullscreenAdActivity) {
                        isBannerActivity = false;
                        break activityCheck;
                    }

                    seed = (cursor + 61) % 128;
                    isBannerActivity = true;
                }

                if (isBannerActivity) {
                    seed = (cursor + 43) % 128;
                    // Only clicks that the agent recognises as direct click URLs are reported; any
                    // other click returns early without touching viewExtras.
                    if (seed % 2 == 0) {
                        boolean directClick = InneractiveIntegration.this.isDirectClickUrl(object);
                        // always throws ArithmeticException
                        int quotient = 32 / 0;
                        if (!directClick) {
                            return;
                        }
                    } else if (!InneractiveIntegration.this.isDirectClickUrl(object)) {
                        return;
                    }

                    InneractiveAdSpot spot = InneractiveIntegration.this.findAdSpot(view);
                    // hasRequest turns false only when a spot exists but has no current processed
                    // request; a missing spot leaves it true, as in the display handler.
                    if (spot != null) {
                        cursor = (seed + 111) % 128;
                        if (cursor % 2 != 0) {
                            InneractiveAdRequest request = safedkGetCurrentProcessedRequest(spot);
                            // always throws NullPointerException
                            int length = ((Object[]) null).length;
                            if (request != null) {
                                cursor = (seed + 89) % 128;
                            } else {
                                hasRequest = false;
                            }
                        } else if (safedkGetCurrentProcessedRequest(spot) != null) {
                            cursor = (seed + 89) % 128;
                        } else {
                            hasRequest = false;
                        }
                    } else {
                        cursor = (seed + 89) % 128;
                    }

                    if (hasRequest) {
                        // Merge the entries saved at display time; with no saved entry, because
                        // there was no prior display or the view was collected, the click is still
                        // sent without them.
                        JSONObject extras = InneractiveIntegration.this.viewExtras.get(view);
                        if (extras != null) {
                            InneractiveIntegration.this.getAgent().copyJSONEntries(object, extras);
                            seed = (cursor + 25) % 128;
                        }

                        String eventName = InneractiveIntegration.this.EVENT_AD_CLICKED;
                        Advertising.AdType type = Advertising.AdType.BANNER;
                        if (spot != null) {
                            seed = (cursor + 97) % 128;
                            InneractiveAdRequest request = safedkGetCurrentProcessedRequest(spot);
                            if (request != null) {
                                spotId = safedkGetSpotId(request);
                            }
                        }

                        InneractiveIntegration.this.sendEvent(eventName, InneractiveIntegration.this.buildEvent(object, type, spotId, InneractiveIntegration.this.getCreativeType(spot), InneractiveIntegration.this.getUnitDisplayType(spot)));
                        seed = (cursor + 53) % 128;
                    }
                }
            }
        });
        cursor = (seed + 25) % 128;
    }

    @Override
    public final void destroy() {
        seed = (cursor + 45) % 128;
        // Mirrors setupListeners: removal uses the same IAmraidWebView parameters and falls back
        // to WebView plus the MRAID id when that class cannot be loaded.
        try {
            if (seed % 2 != 0) {
                this.removeViewListeners(this.buildViewParams(IAmraidWebView.class.getName(), (JSONArray) null));
                return;
            }
            this.removeViewListeners(this.buildViewParams(IAmraidWebView.class.getName(), (JSONArray) null));
            // always throws NullPointerException
            ((InneractiveIntegration) null).superHashCode();
            return;
        } catch (NoClassDefFoundError error) {
            String className = WebView.class.getName();
            List<Integer> viewIds = new ArrayList<>();
            viewIds.add(Integer.valueOf(safedkGetMraidWebViewId()));
            this.removeViewListeners(this.buildViewParams(className, new JSONArray(viewIds)));
        }
    }

    /**
     * Builds the JSON description a view listener is registered with: six entries with decoded
     * keys, holding the target class name, the optional id array, two fixed decoded values, the
     * flag true and the script from getWebViewJs.
     */
    private final JSONObject buildViewParams(String className, JSONArray viewIds) {
        JSONObject params = new JSONObject();

        try {
            params.put(decodeString(20, 15, '\0').intern(), className);
            // With viewIds null, org.json's put removes the key instead of storing it, so the
            // IAmraidWebView variant carries no id array.
            params.put(decodeString(35, 7, '\0').intern(), viewIds);
            params.put(decodeString(42, 13, '\u92d3').intern(), decodeString(55, 21, '\u6b7b').intern());
            params.put(decodeString(76, 14, '\0').intern(), decodeString(1, 19, '\0').intern());
            params.put(decodeString(90, 16, '\u6e25').intern(), true);
            params.put(decodeString(106, 10, '\0').intern(), this.getWebViewJs());
        } catch (JSONException e) {
            // On failure the error is logged and the entries put so far are returned, so callers
            // get a non-null object that may be incomplete.
            LogUtils.LogError(decodeString(116, 34, '\0').intern(), decodeString(150, 29, '\ua3d2').intern() + e + decodeString(179, 3, '\udaf7').intern() + e.getLocalizedMessage());
            return params;
        }

        cursor = (seed + 83) % 128;
        return params;
    }

    /**
     * Searches the WebView's fields through the agent to find the InneractiveAdViewUnitController
     * holding it, then asks that controller for its ad spot; returns null when no matching field
     * holds a value.
     */
    private final InneractiveAdSpot findAdSpot(WebView view) {
        IAgent agent = this.getAgent();
        ObjectField objectField = agent.getObjectField(view, new ObjectFieldChecker() {
            @Override
            public final boolean check(ObjectField field) {
                // Accepts a field only if its declared type is InneractiveAdViewUnitController or
                // a subtype and its current value is non-null.
                return InneractiveAdViewUnitController.class.isAssignableFrom(field.getField().getType()) && field.getValue() != null;
            }
        }, new FieldGetter() {
            @Override
            public final Field[] get(Object object) {
                return InneractiveIntegration.this.getAgent().getFields(object, true);
            }
        }, Arrays.asList(new String[]{decodeString(182, 22, '\uee97').intern()}), 4);
        if (objectField != null) {
            cursor = (seed + 69) % 128;
            InneractiveAdViewUnitController controller;
            // The parity of cursor picks the branch again; the even branch casts the found value
            // and returns its ad spot when the value is non-null.
            if (cursor % 2 != 0) {
                controller = (InneractiveAdViewUnitController) objectField.getValue();
                // always throws NullPointerException
                int length = ((Object[]) null).length;
                if (controller != null) {
                    return safedkGetAdSpot(controller);
                }
            } else {
                controller = (InneractiveAdViewUnitController) objectField.getValue();
                if (controller != null) {
                    return safedkGetAdSpot(controller);
                }
            }
        }

        seed = (cursor + 21) % 128;
        return null;
    }

    /**
     * Rebuilds a string of size chars from charTable starting at start: on the odd-seed path, char
     * i is charTable[start + i] XOR (i * xorKey) XOR xor, cut to its low 16 bits, and i advances
     * by one. Since seed = (cursor + 89) % 128, an even cursor gives an odd seed. Any exception
     * raised while decoding, such as a null charTable or an index past its end, is caught and an
     * empty string is returned.
     */
    private static String decodeString(int start, int size, char xor) {
        try {
        char[] buf = new char[size];
        seed = (cursor + 119) % 128;
        int i = 0;
        while (i < size) {
            seed = (cursor + 89) % 128;
            if (seed % 2 == 0) {
                buf[i] = (char) (charTable[start % i] & i - xorKey & xor);
                i += 36;
            } else {
                buf[i] = (char) (charTable[start + i] ^ i * xorKey ^ xor);
                i++;
            }
        }

        return new String(buf);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Each safedk wrapper logs the call, returns a placeholder when DexBridge reports the SDK
     * disabled, and otherwise brackets the real SDK call with StartTimeStats start and stop
     * measurements under the same label.
     */
    public static String safedkGetSpotId(InneractiveAdRequest request) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;->getSpotId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            // When the SDK is disabled, the wrapper returns the empty String that DexBridge
            // generates instead of calling the SDK.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive",
                "Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;->getSpotId()Ljava/lang/String;");
        String spotId = request.getSpotId();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;->getSpotId()Ljava/lang/String;");
        return spotId;
    }

    public static InneractiveAdRequest safedkGetCurrentProcessedRequest(InneractiveAdSpot spot) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getCurrentProcessedRequest()Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            // When the SDK is disabled, callers compare the object built by
            // DexBridge.generateEmptyObject against null, not a request from the SDK.
            return (InneractiveAdRequest) DexBridge.generateEmptyObject("Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive",
                "Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getCurrentProcessedRequest()Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        InneractiveAdRequest currentProcessedRequest = spot.getCurrentProcessedRequest();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getCurrentProcessedRequest()Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        return currentProcessedRequest;
    }

    public static InneractiveAdSpot safedkGetAdSpot(InneractiveAdViewUnitController controller) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdViewUnitController;->getAdSpot()Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            // Unlike the other object wrappers, a disabled SDK yields null here, which makes
            // findAdSpot return null.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive",
                "Lcom/fyber/inneractive/sdk/external/InneractiveAdViewUnitController;->getAdSpot()Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;");
        InneractiveAdSpot adSpot = controller.getAdSpot();
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdViewUnitController;->getAdSpot()Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;");
        return adSpot;
    }

    /**
     * Reads the MRAID web view id constant from the SDK's R.id class, or returns 0 when the SDK is
     * disabled.
     */
    public static int safedkGetMraidWebViewId() {
        Logger.d("Inneractive|SafeDK: SField> Lcom/fyber/inneractive/sdk/R$id;->inneractive_webview_mraid:I");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/R$id;->inneractive_webview_mraid:I");
        int inneractive_webview_mraid = R.id.inneractive_webview_mraid;
        instance.stopMeasure("Lcom/fyber/inneractive/sdk/R$id;->inneractive_webview_mraid:I");
        return inneractive_webview_mraid;
    }

    /**
     * Fills the inputs decodeString reads; the static initialiser calls this only when the SDK
     * check passes.
     */
    static void safedkStaticInit() {
        charTable = new char[]{};
        xorKey = -7035140192092698597L;
    }

    /**
     * Exposes the superclass hashCode as a private call.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
