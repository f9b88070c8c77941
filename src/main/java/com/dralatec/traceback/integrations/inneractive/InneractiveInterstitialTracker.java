/*
 * Tracks Inneractive interstitials by registering an activity listener for
 * `InneractiveInterstitialAdActivity` in `setupListeners` and removing it in `destroy`. `register`
 * subscribes to three local events: displayed, displayed-extra and closed. On display it posts
 * `AdDisplayRunnable` to wrap the view's listener, records the active view's ad id, sends an
 * ad-displayed event, and may pull click data from the activity by reflection. Display and extra
 * events store JSON in `currentJson` and set or reuse `adDisplayedId`. The closed event reads
 * both, so it merges display data only after a display or extra event has been seen.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.events.CharPairMixer;
import android.text.TextUtils;
import android.view.View;

import com.inneractive.api.ads.sdk.InneractiveInterstitialAdActivity;
import com.inneractive.api.ads.sdk.InneractiveInterstitialView;
import com.inneractive.api.ads.sdk.TracebackInneractiveAds;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class InneractiveInterstitialTracker extends InneractiveBaseListener {
    private static long keyLong;
    private static int keyInt;
    private static char keyChar = '\u68b1';
    static int opIndex;
    static int opState = 1;
    /**
     * Set on each display event, or null when no active view is found. It is reused by the extra
     * and closed events that follow.
     */
    private String adDisplayedId;
    /**
     * Null until a display or extra event stores JSON. The closed handler copies its entries into
     * the close event when it is set.
     */
    private JSONObject currentJson;
    static {
        Logger.d("");
        if (DexBridge.isSDKEnabled("")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("", "");
            runStaticInit();
            instance.stopMeasure("");
        }
    }

    /**
     * Constructor.
     *
     * @param connector The main Traceback connector.
     */
    InneractiveInterstitialTracker(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Set up any activity listeners that are required for the listener to be able to operate.
     */
    @Override
    public final void setupListeners() {
        // The activity listener is keyed by the activity class name and a decoded string.
        // `destroy` builds the same key to remove it.
        setupActivityListener(buildAdInfo(InneractiveInterstitialAdActivity.class.getName(), decodeLookupString("","",-529938043,"",(char)0).intern()));
    }

    /**
     * Register for any relevant events received by this listener.
     */
    @Override
    public final void register() {
        // Captured so the anonymous event handlers below can reach this tracker's private fields
        // and helpers.
        final InneractiveInterstitialTracker tracker = InneractiveInterstitialTracker.this;

        // Each of the three event names is a base constant followed by the same two decoded
        // suffixes.
        registerForEvent(EVENT_INTG_AD_DISPLAYED+decodeLookupString("","",2054227294,"",'\ub249').intern()+decodeLookupString("","",-529938043,"",(char)0).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                // The activity is expected as the second event argument. Any other type makes this
                // cast throw.
                InneractiveInterstitialAdActivity activity = (InneractiveInterstitialAdActivity) getParam(1, args);

                // Wrap the active view's ad listener on the main thread.
                tracker.postOnMainThread(
                        new AdDisplayRunnable(tracker)
                );

                // Read the ad id from the active view, if there is one.
                InneractiveInterstitialView activeView;
                // This lookup runs on the event's own thread, separately from the lookup the
                // posted runnable does later on the main thread.
                if ((activeView = tracker.findActiveAdView()) != null) {
                    tracker.adDisplayedId = getInterstitialAdId(activeView);
                } else {
                    tracker.adDisplayedId = null;
                }

                // Send a new event with the ad information.
                tracker.setCurrentJson(eventJson);
                tracker.sendEvent(EVENT_AD_DISPLAYED, tracker.withAdEventData(eventJson, Advertising.AdType.INTERSTITIAL, tracker.adDisplayedId));

                // Try to extract the click URL.
                FieldDefinition findInstanceOfClass = tracker.getAgent().createFieldDefBuilder().setTypeToFind(Object.class).build();
                 // Looks for a field of type `Object` on the activity. Click data is extracted
                 // only when that search returns null.
                 if (tracker.getObject(InneractiveInterstitialAdActivity.class, activity, findInstanceOfClass) == null) {
                      JSONObject clickData = tracker.extractAdData(activity);
                      // A missing click listener or an empty click URL stops here, and nothing
                      // extra is stored.
                      if (clickData == null) return;
                      JSONObject json = tracker.getCurrentJson();

                      // Click data is copied into the current JSON, which `storeExtraJson` then
                      // stores again and sends as an extra-impression event.
                      tracker.getAgent().copyJSONEntries(json, clickData);
                      tracker.storeExtraJson(json);
                 }
            }
        });

        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA+decodeLookupString("","",2054227294,"",'\ub249').intern()+decodeLookupString("","",-529938043,"",(char)0).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                // Extra data from the integration replaces the stored JSON and is reported right
                // away.
                tracker.storeExtraJson(eventJson);
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED+decodeLookupString("","",2054227294,"",'\ub249').intern()+decodeLookupString("","",-529938043,"",(char)0).intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventJson, Object... args) {
                // When display JSON exists, its entries are copied into the close event before
                // sending. Otherwise the close event goes out as received. Either way the last ad
                // id, possibly null, is attached.
                if (tracker.currentJson != null) {
                    tracker.getAgent().copyJSONEntries(eventJson, tracker.currentJson);
                    tracker.sendEvent(EVENT_AD_CLOSED, tracker.withAdEventData(eventJson, Advertising.AdType.INTERSTITIAL, tracker.adDisplayedId));
                    return;
                }
                tracker.sendEvent(EVENT_AD_CLOSED, tracker.withAdEventData(eventJson, Advertising.AdType.INTERSTITIAL, tracker.adDisplayedId));
            }
        });
    }

    /**
     * Removes the activity listener set up by this listener.
     */
    @Override
    public final void destroy() {
        // Rebuilds the same key used in `setupListeners`, so the same activity listener is
        // removed.
        removeActivityListener(buildAdInfo(InneractiveInterstitialAdActivity.class.getName(), decodeLookupString("","",-529938043,"",(char)0).intern()));
    }

    ////////////
    // HELPERS
    ////////////

    /**
     * Wraps the original InneractiveInterstitialAdListener of an interstitial view.
     */
    final class AdListenerWrapper implements InneractiveInterstitialView.InneractiveInterstitialAdListener {
        /** The original Inneractive listener we are wrapping. */
        private InneractiveInterstitialView.InneractiveInterstitialAdListener listener;

        /**
         * Constructor.
         */
        AdListenerWrapper(InneractiveInterstitialView.InneractiveInterstitialAdListener listener) {
            super();
            // Holds the view's original listener, which `AdDisplayRunnable` reads from the view
            // before installing this wrapper.
            this.listener = listener;
        }
    }

    /** Reads the extra information we would like to extract about the clicked ad. */
    private JSONObject extractAdData(InneractiveInterstitialAdActivity activity) {
        // Get the click URL (so that we can figure out the bid price).
        FieldDefinition findClickListener = getAgent().createFieldDefBuilder().setTypeToFind(View.OnClickListener.class)
                                                                             .searchForExactType(false).build();
        // Because `searchForExactType` is false, a field whose type implements
        // `View.OnClickListener` also matches.
        Object listener = getObject(InneractiveInterstitialAdActivity.class, activity, findClickListener);
        FieldDefinition findClickUrl;
        String clickUrl;

        // A second reflective search reads a private `String` field from the listener's class or
        // its superclasses. `TextUtils.isEmpty` rejects both null and zero-length URLs.
        if (listener != null &&
            !TextUtils.isEmpty(clickUrl = (String) getObject(listener.getClass(), listener, (findClickUrl = getAgent().createFieldDefBuilder().setTypeToFind(String.class)
                                                                                                                                    .addModifiersToInclude(Modifier.PRIVATE)
                                                                                                                                    .searchInSuperclass(true).build())))) {
            // Extract the relevant information.
            JSONObject clickData;

            try {
                clickData = new JSONObject();
                clickData.put(EVENT_KEY_DESTINATION_URL, clickUrl);
                // The bid price is read as a query parameter of the click URL, using a decoded
                // parameter name.
                clickData.put(EVENT_KEY_BID_PRICE, getAgent().getQueryParameter(clickUrl, decodeLookupString("","",1505987044,"",'\u439c').intern()));

                return clickData;
            } catch (JSONException e) {
                /* Do nothing (this should not happen). */
            }
        }

        // Reached when the listener or URL is missing, or when a `JSONException` is swallowed
        // above.
        return null;
    }

    /** Called to store extra information discovered about the ad following IMPRESSION. */
    private void storeExtraJson(JSONObject json) {
        // Stores the result of `copyJSONObject(json, true)`, then sends a second `copyJSONObject`
        // result rather than `currentJson` itself.
        currentJson = getAgent().copyJSONObject(json, true);
                sendEvent(EVENT_IMP_EXTRA, withAdEventData(getAgent().copyJSONObject(currentJson), Advertising.AdType.INTERSTITIAL, adDisplayedId));
    }

    final InneractiveInterstitialView findActiveAdView() {
        // The active listener comes from a static accessor on the activity class. The view is read
        // from the first `Object`-typed field of that listener.
        Object listener = InneractiveInterstitialAdActivity.getActiveAdListener();

        try {
            Field objectField = getAgent().getFirstFieldOfType(listener.getClass(), Object.class, false, 0, 8);
            return (InneractiveInterstitialView)objectField.get(listener);

        } catch (IllegalAccessException e) {
            // Only `IllegalAccessException` is caught here. It is reported with the connector's
            // name, and the method returns null, which callers check or catch.
            getAgent().sendErrorForIntegration(decodeLookupString("","",0,"",'\u115d').intern(),decodeLookupString("","",-1444019773,"",'\u4380').intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }
    }

    /** Reads the ad id of the given view, measured by SafeDK. */
    public static String getInterstitialAdId(InneractiveInterstitialView view) {
        Logger.d("");
        // When the SDK check fails, the call into the Inneractive ads class is skipped and the
        // `DexBridge.generateEmptyObject` result is returned.
        if (!DexBridge.isSDKEnabled("")) {
            return (String) DexBridge.generateEmptyObject("");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("",
                "");
        // The ad id read is timed between `startMeasure` and `stopMeasure`.
        String adId = TracebackInneractiveAds.ॱ(view);
        instance.stopMeasure("");
        return adId;
    }

    static void runStaticInit() {
    }
    /**
     * Uses the same decoding scheme as `AdDisplayRunnable`, and also steps `opIndex` from
     * `opState` modulo 128 on each call.
     */
    private static String decodeLookupString(String lookupString2, String lookupString1, int i, String lookupString, char c) {
        try {
        int i2 = opState + 57;
        opIndex = i2 % 128;
        int i3 = i2 % 2;
        char[] charArray = lookupString != null ? lookupString.toCharArray() : null;
        char[] charArray2 = lookupString1 != null ? lookupString1.toCharArray() : null;
        char[] charArray3 = lookupString2 != null ? lookupString2.toCharArray() : null;
        char[] cArr = (char[])charArray.clone();
        char[] cArr2 = (char[])charArray2.clone();
        cArr[0] = (char)(cArr[0] ^ c);
        cArr2[2] = (char)(cArr2[2] + i);
        char[] cArr3 = new char[charArray3.length];
        int i4 = 0;
        while (true) {
            int i5;
            if (i4 < cArr3.length) {
                i5 = 31;
            } else {
                i5 = 60;
            }
            // `i5` drives the loop: 31 processes the next character, and 60, once every index is
            // done, returns the built string.
            if (i5 != 60) {
                CharPairMixer.mix(cArr, cArr2, i4);
                cArr3[i4] = (char)(charArray3[i4] ^ cArr[(i4 + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
                // `(i4 & 1) + (i4 | 1)` equals `i4 + 1`. For example, 2 gives 0 + 3 = 3, and 3
                // gives 1 + 3 = 4.
                i4 = (i4 & 1) + (i4 | 1);
            } else {
                return new String(cArr3);
            }
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
}
