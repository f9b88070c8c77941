/*
 * Hooks the ad SDK's fullscreen ad activity and turns its display, extra, click and close events
 * into connector events. Each event carries the ad type, spot id, creative type and display type.
 * setupListeners registers an activity listener, and register subscribes four LocalEvent handlers.
 * The display handler fills the per-ad fields, and every later buildEvent call (click, close,
 * impression extra, video completed) reads them back, so the display event must come first for
 * those events to describe the right ad. Clicks are caught in two ways: a click event whose JSON
 * passes isDirectClickUrl, or a tap on a layout button whose text matches a decoded string. A tap
 * is caught by swapping in an AdClickListener, and the layout walk is repeated on every layout
 * change. Video completion is caught by wrapping the video controller's events listener, and
 * destroy removes the activity listener.
 */
package com.dralatec.traceback.integrations.inneractive;

import com.dralatec.traceback.events.CipherUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity;
import com.fyber.inneractive.sdk.config.enums.UnitDisplayType;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveContentController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.DralatecConnector;

import org.json.JSONObject;

final class InneractiveFullscreenIntegration extends InneractiveAdListener {
    // flowToken stays even and flowCounter odd, so the branches that throw on purpose are never taken
    static int flowToken = 0 ;
    static int flowCounter = 1;
    /**
     * Key given to CipherUtil.transform and mixed into every decoded char in parseKeyFromJson.
     * Changing it changes every string this class decodes, including event names, the button text
     * and the error tags.
     */
    private static long decodeKey5 = 1643765631514448002L;
    /**
     * These four fields are overwritten by each ad-displayed event and read by all five buildEvent
     * calls. A click or close that arrives after a newer display therefore reports the newer ad's
     * values.
     */
    private UnitDisplayType displayType;
    private Advertising.AdType adType;
    private String spotId;
    private Advertising.CreativeType creativeType;
    /**
     * Cleared on each display and set by sendImpExtra. While true, the extra-display handler does
     * not send the impression extra a second time for the same ad.
     */
    private boolean impExtraRequested;
    /**
     * Copy of the JSON last sent as the impression extra, null until one is sent for the current
     * ad. When present, it is combined into click, close and video-completed events through
     * copyJSONEntries.
     */
    private JSONObject impExtraJson;

    static {
        // Logs the class load. When DexBridge.isSDKEnabled reports the package enabled, it times a
        // call to safedkStaticInit, whose body is empty.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/inneractive/q;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/inneractive/q;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/inneractive/q;-><clinit>()V");
        }
    }

    /**
     * Static entry point that lets FullscreenLayoutListener reach the private attachButtonHandlers
     * on the view whose layout changed.
     */
    static void onLayoutChanged(InneractiveFullscreenIntegration integration, View view) {
        int token = flowToken + 33;
        flowCounter = token % 128;
        integration.attachButtonHandlers(view);
        token = flowToken + 23;
        flowCounter = token % 128;
        if (token % 2 == 0) {
            ((InneractiveFullscreenIntegration) null).superHashCode();
        }
    }

    /**
     * Static entry point that lets AdClickListener reach the private sendAdClicked, so a button
     * tap goes through the same path as a direct-click event.
     */
    static void onButtonClicked(InneractiveFullscreenIntegration integration, JSONObject json) {
        int token = flowCounter + 23;
        flowToken = token % 128;
        integration.sendAdClicked(json);
        token = flowToken + 85;
        flowCounter = token % 128;
    }

    InneractiveFullscreenIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * Registers interest in InneractiveFullscreenAdActivity by its class name plus a decoded
     * string. Both branches pass the same parameters.
     */
    @Override
    public void setupListeners() {
        int token = flowToken + 5;
        flowCounter = token % 128;
        if (token % 2 != 0) {
            // destroy builds exactly the same parameters, so that removeActivityListener can match
            // this registration.
            setupActivityListener(buildWebViewParams(InneractiveFullscreenAdActivity.class.getName(), parseKeyFromJson("").intern()));
        } else {
            setupActivityListener(buildWebViewParams(InneractiveFullscreenAdActivity.class.getName(), parseKeyFromJson("").intern()));
            ((InneractiveFullscreenIntegration) null).superHashCode();
        }
        token = flowToken + 27;
        flowCounter = token % 128;
        if (token % 2 == 0) {
            int trap = 34 / 0;
        }
    }

    @Override
    public void register() {
        //register for interstitial and video display
        registerForEvent(EVENT_INTG_AD_DISPLAYED + parseKeyFromJson("").intern() + parseKeyFromJson("").intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject json, Object... args) {
                // Display, extra and close events carry the activity at index 1 of args, while the
                // click event carries it at index 2.
                final InneractiveFullscreenAdActivity activity = (InneractiveFullscreenAdActivity) getParam(1, args);

                // Reset before any early exit, so an extra left over from a previous ad is neither
                // merged into this ad's events nor blocks a new extra from being sent.
                impExtraRequested = false;
                impExtraJson = null;
                // Retrieve the displayed spot instance
                InneractiveAdSpot impressionSpot = findAdSpot(activity);
                // The event is processed when no spot is found, which includes a failed reflection
                // lookup where findAdSpot returns null, or when the spot has a request in
                // progress. Only a spot with no current request is skipped.
                boolean shouldProcess = impressionSpot == null || safedkGetCurrentProcessedRequest(impressionSpot) != null;
                if (shouldProcess) {
                    // The same reflection lookup runs again, so spotInstance may be null here.
                    // Every use below checks it or hands it to a helper.
                    InneractiveAdSpot spotInstance = findAdSpot(activity);

                    // A display type equal to REWARDED maps to REWARDED_VIDEO. Any other display
                    // type, and a null one, maps to INTERSTITIAL.
                    displayType = getUnitDisplayType(spotInstance);
                    Advertising.AdType type;
                    if (displayType != null) {
                        int token = flowCounter + 97;
                        flowToken = token % 128;
                        if (displayType.equals(safedkGetRewardedDisplayType())) {
                            token = flowToken + 17;
                            flowCounter = token % 128;
                            type = Advertising.AdType.REWARDED_VIDEO;
                            if (token % 2 == 0) {
                                ((InneractiveFullscreenIntegration) null).superHashCode();
                            }
                        } else {
                            type = Advertising.AdType.INTERSTITIAL;
                        }
                    } else {
                        type = Advertising.AdType.INTERSTITIAL;
                    }
                    adType = type;
                    if (spotInstance != null) {
                        InneractiveAdRequest request = safedkGetCurrentProcessedRequest(spotInstance);
                        // spotId stays null when the spot or its current request is missing, and
                        // buildEvent receives that null.
                        spotId = request != null ? safedkGetSpotId(request) : null;
                    } else {
                        spotId = null;
                    }
                    creativeType = getCreativeType(spotInstance);

                    // Saved so that AdClickListener and the video-completed callback, which fire
                    // later without a JSON of their own, build their events from this display's
                    // JSON.
                    setCurrentJson(json);

                    ViewGroup inAppBrowserView = safedkGetLayout(activity);
                    // A new layout listener is added on every display of this activity, and each
                    // one rescans the whole layout. This catches buttons that appear after the
                    // first scan below.
                    inAppBrowserView.addOnLayoutChangeListener(new FullscreenLayoutListener(InneractiveFullscreenIntegration.this));
                    attachButtonHandlers(inAppBrowserView);

                    // Video unit controller initialization
                    if (spotInstance != null) {
                        // Goes from spot to unit controller to content controller, stopping
                        // quietly at any null. Only a fullscreen video content controller gets the
                        // wrapper.
                        try {
                            if (safedkGetSelectedUnitController(spotInstance) != null) {
                                int token = flowToken + 65;
                                flowCounter = token % 128;
                                InneractiveUnitController unitController;
                                if (token % 2 != 0) {
                                    unitController = safedkGetSelectedUnitController(spotInstance);
                                } else {
                                    unitController = safedkGetSelectedUnitController(spotInstance);
                                    int length = ((Object[]) null).length;
                                }
                                if (unitController != null) {
                                    InneractiveContentController contentController = safedkGetSelectedContentController(unitController);
                                    if (contentController != null) {
                                        token = flowToken + 73;
                                        flowCounter = token % 128;
                                        // Video controller callback.
                                        if (contentController instanceof InneractiveFullscreenVideoContentController) {
                                            InneractiveFullscreenVideoContentController videoContentController =
                                                    (InneractiveFullscreenVideoContentController) contentController;
                                            // The listener swap is posted to the main thread
                                            // instead of done inline. The same controller object
                                            // is passed twice, as the video controller to read
                                            // from and the content controller to write to.
                                            postOnMainThread(new VideoEventsAttacher(InneractiveFullscreenIntegration.this, videoContentController, contentController));
                                        }
                                    }
                                }
                            }
                        } catch (NoClassDefFoundError e) {
                            // a missing controller class only skips the video listener
                        }
                    }

                    // Send the ad displayed event
                    sendEvent(EVENT_AD_DISPLAYED, buildEvent(json, adType, spotId, creativeType, displayType));

                    // When a non-empty click URL JSON comes back, it is combined with the current
                    // JSON and sent as the impression extra. This sets impExtraJson before the
                    // ad-displayed event above has any follow-ups.
                    final JSONObject clickUrlJson = buildClickUrlJson(spotInstance);

                    if (clickUrlJson != null && clickUrlJson.length() > 0) {
                        getAgent().copyJSONEntries(clickUrlJson, getCurrentJson());
                        sendImpExtra(clickUrlJson);
                    }
                }
            }
        });

        // Extra-display event: it applies the same spot filter as the display handler, then sends
        // the impression extra once per ad, and only when the agent says the JSON has one.
        registerForEvent(EVENT_INTG_AD_DISPLAYED_EXTRA + parseKeyFromJson("").intern() + parseKeyFromJson("").intern(), new LocalEvent() {
            @Override
            public void onEvent(final JSONObject json, Object... args) {
                final InneractiveFullscreenAdActivity activity = (InneractiveFullscreenAdActivity) getParam(1, args);

                // Retrieve the displayed spot instance
                InneractiveAdSpot impressionSpot = findAdSpot(activity);
                boolean shouldProcess;
                // This skips the event only when a spot exists but has no current request, which
                // is the same test as in the display handler.
                if (impressionSpot != null && safedkGetCurrentProcessedRequest(impressionSpot) == null) {
                    int token = flowCounter + 63;
                    flowToken = token % 128;
                    shouldProcess = false;
                } else {
                    shouldProcess = true;
                }

                if (!shouldProcess)
                    return;

                int token = flowCounter + 17;
                flowToken = token % 128;
                // If the display handler already sent a click URL extra, this event sends nothing,
                // so at most one extra goes out per display.
                if (!impExtraRequested) {
                    token = flowCounter + 121;
                    flowToken = token % 128;
                    boolean hasImpExtra;
                    if (token % 2 != 0) {
                        hasImpExtra = getAgent().hasImpExtra(json);
                        int trap = 7 / 0;
                    } else {
                        hasImpExtra = getAgent().hasImpExtra(json);
                    }
                    if (hasImpExtra) {
                        sendImpExtra(json);
                    }
                }

            }
        });

        registerForEvent(EVENT_INTG_AD_CLICKED + parseKeyFromJson("").intern() + parseKeyFromJson("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... args) {
                // The activity is read from index 2 of args here, unlike the other three handlers.
                final InneractiveFullscreenAdActivity activity = (InneractiveFullscreenAdActivity) getParam(2, args);
                int token = flowToken + 29;
                flowCounter = token % 128;
                // Retrieve the displayed spot instance
                InneractiveAdSpot impressionSpot = findAdSpot(activity);
                // A click with no spot found is still processed. A click with a spot is processed
                // only if that spot has a current request.
                boolean shouldProcess = true;
                if (impressionSpot != null) {
                    token = flowCounter + 105;
                    flowToken = token % 128;
                    if (token % 2 != 0) {
                        InneractiveAdRequest request = safedkGetCurrentProcessedRequest(impressionSpot);
                        ((InneractiveFullscreenIntegration) null).superHashCode();
                        shouldProcess = request != null;
                    } else {
                        shouldProcess = safedkGetCurrentProcessedRequest(impressionSpot) != null;
                    }
                }

                if (shouldProcess) {
                    token = flowCounter + 53;
                    flowToken = token % 128;

                    token = flowToken + 95;
                    flowCounter = token % 128;
                    boolean directClick;
                    if (token % 2 == 0) {
                        // Only clicks whose JSON isDirectClickUrl accepts are reported by this
                        // handler. Button taps reach sendAdClicked through AdClickListener
                        // instead.
                        directClick = isDirectClickUrl(json);
                        int trap = 36 / 0;
                    } else {
                        directClick = isDirectClickUrl(json);
                    }
                    if (!directClick)
                        return;
                    sendAdClicked(json);
                }
            }
        });

        registerForEvent(EVENT_INTG_AD_CLOSED + parseKeyFromJson("").intern() + parseKeyFromJson("").intern(), new LocalEvent() {
            @Override
            public void onEvent(JSONObject json, Object... args) {
                // Close uses the same spot filter as the click handler and reports with the fields
                // from the last display.
                final InneractiveFullscreenAdActivity activity = (InneractiveFullscreenAdActivity) getParam(1, args);

                // Retrieve the displayed spot instance
                InneractiveAdSpot impressionSpot = findAdSpot(activity);
                boolean shouldProcess = true;

                if (impressionSpot != null) {
                    int token = flowCounter + 23;
                    flowToken = token % 128;
                    if (token % 2 != 0) {
                        InneractiveAdRequest request = safedkGetCurrentProcessedRequest(impressionSpot);
                        ((InneractiveFullscreenIntegration) null).superHashCode();
                        shouldProcess = request != null;
                    } else {
                        shouldProcess = safedkGetCurrentProcessedRequest(impressionSpot) != null;
                    }
                }

                if (shouldProcess) {
                    // impExtraJson is null when no extra was sent for this ad, and then the close
                    // event goes out without extra data.
                    if (impExtraJson != null) {
                        int token = flowCounter + 39;
                        flowToken = token % 128;
                        getAgent().copyJSONEntries(json, impExtraJson);
                    }
                    sendEvent(EVENT_AD_CLOSED, buildEvent(json, adType, spotId, creativeType, displayType));
                }
            }
        });
        int token = flowToken + 3;
        flowCounter = token % 128;
        if (token % 2 == 0) {
            ((InneractiveFullscreenIntegration) null).superHashCode();
        }
    }

    /**
     * Undoes setupListeners. The activity listener parameters are rebuilt the same way so that the
     * removal matches the registration.
     */
    @Override
    public void destroy() {
        int token = flowCounter + 81;
        flowToken = token % 128;
        removeActivityListener(buildWebViewParams(InneractiveFullscreenAdActivity.class.getName(), parseKeyFromJson("").intern()));
        token = flowToken + 111;
        flowCounter = token % 128;
    }

    /**
     * Sends EVENT_IMP_EXTRA with the current per-ad fields and keeps a copy for later events.
     */
    private void sendImpExtra(JSONObject json) {
        int token = flowCounter + 69;
        flowToken = token % 128;
        // Because of the parity the counters keep, flowCounter + 69 is even, so the first branch
        // runs: the extra is marked as sent, and a copy is stored with the true flag.
        if (token % 2 == 0) {
            impExtraRequested = true;
            impExtraJson = getAgent().copyJSONObject(json, true);
        } else {
            impExtraRequested = false;
            impExtraJson = getAgent().copyJSONObject(json, false);
        }
        sendEvent(EVENT_IMP_EXTRA, buildEvent(json, adType, spotId, creativeType, displayType));
        token = flowToken + 119;
        flowCounter = token % 128;
    }

    /**
     * Shared by the direct-click handler and AdClickListener. The stored impression extra is
     * merged in first, so a click before any extra has been sent goes out without it.
     */
    private void sendAdClicked(JSONObject json) {
        if (impExtraJson != null) {
            int token = flowToken + 65;
            flowCounter = token % 128;
            getAgent().copyJSONEntries(json, impExtraJson);
            token = flowToken + 85;
            flowCounter = token % 128;
        }
        sendEvent(EVENT_AD_CLICKED, buildEvent(json, adType, spotId, creativeType, displayType));
        int token = flowToken + 73;
        flowCounter = token % 128;
        if (token % 2 == 0) {
            int trap = 14 / 0;
        }
    }

    /**
     * Finds the activity's field of type InneractiveAdSpot through a FieldDefinition and reads it
     * from the given activity. Any exception is reported through sendErrorForIntegration and
     * returns null. The callers treat null as "no spot" and still process the event.
     */
    private InneractiveAdSpot findAdSpot(InneractiveFullscreenAdActivity activity) {
        int token = flowToken + 81;
        flowCounter = token % 128;
        InneractiveAdSpot impressionSpot;
        try {
            FieldDefinition fieldDef = getAgent().createFieldDefBuilder()
                    .setTypeToFind(InneractiveAdSpot.class)
                    .build();
            impressionSpot = (InneractiveAdSpot) getAgent()
                    .getField(InneractiveFullscreenAdActivity.class, fieldDef).get(activity);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(parseKeyFromJson("").intern(), parseKeyFromJson("").intern(),
                    getConnector().getConnectorDisplayName(), e);
            return null;
        }
        token = flowCounter + 25;
        flowToken = token % 128;
        return impressionSpot;
    }

    /**
     * Depth-first walk of the view tree. Any Button or TextView whose text equals a decoded string
     * gets its click listener replaced with a new AdClickListener.
     */
    private void attachButtonHandlers(View view) {
        CharSequence text;

        // Button is tested first because a Button is also a TextView. Both branches read the text
        // through getText.
        if (view instanceof Button) {
            int token = flowCounter + 7;
            flowToken = token % 128;
            text = ((Button) view).getText();
            if (token % 2 != 0) {
                int length = ((Object[]) null).length;
            }
        } else if (!(view instanceof TextView)) {
            // A view without text is not matched, but it is still descended into below if it is a
            // ViewGroup.
            text = null;
        } else {
            int token = flowToken + 7;
            flowCounter = token % 128;
            text = ((TextView) view).getText();
        }

        if (text != null) {
            int token = flowToken + 15;
            flowCounter = token % 128;
            // The match is exact and case-sensitive on the whole text, so a label with extra
            // spaces or different case is not hooked.
            boolean matches = parseKeyFromJson("").intern().equals(text.toString());
            if (token % 2 == 0) {
                ((InneractiveFullscreenIntegration) null).superHashCode();
            }
            if (matches) {
                // Layout-change rescans can reach the same button again, and each time its
                // listener is replaced with a fresh AdClickListener.
                replaceOnClickListener(view, new AdClickListener(InneractiveFullscreenIntegration.this));
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // getChildCount is read again on each pass, so the loop follows the group's current
            // size during the walk.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                attachButtonHandlers(childView);
            }
        }

        int token = flowCounter + 97;
        flowToken = token % 128;
        if (token % 2 != 0) {
            int trap = 42 / 0;
        }
    }

    /**
     * Decodes a char array. CipherUtil.transform with decodeKey5 runs first. Then each char from
     * index 4 on is XORed with the prefix char at i % 4 and with (i - 4) times the key. The
     * four-char prefix is dropped from the result.
     */
    private static String parseKeyFromJson(String json) {
        char[] arr = null;
        int token = flowToken + 111;
        flowCounter = token % 128;
        // Convert json to char array
        if (json != null) {
            arr = json.toCharArray();
            token = flowToken + 3;
            flowCounter = token % 128;
        }

        // Decode json
        char[] decodeArr = CipherUtil.transform(decodeKey5, arr);
        token = flowCounter + 113;
        flowToken = token % 128;

        // For example, at i = 9 the mask is decodeArr[1] XOR 5 * decodeKey5. The compound ^=
        // narrows the long result back to a char, so only its low 16 bits change the value.
        for (int i = 4; i < decodeArr.length; i++) decodeArr[i] ^= decodeArr[i % 4] ^ (i - 4) * decodeKey5;
        // The transformed array must hold at least four chars, or the negative length makes this
        // constructor throw.
        return new String(decodeArr, 4, decodeArr.length - 4);
    }

    static void safedkStaticInit() {
    } 

    /**
     * Sits between the video content controller and its original listener. Every callback is
     * forwarded to the delegate when one exists, and completion also emits EVENT_VIDEO_COMPLETED.
     * As an inner class, it reads this integration's per-ad fields and impression extra.
     */
    final class VideoListenerWrapper implements VideoContentListener {
        private VideoContentListener delegate;

        VideoListenerWrapper(VideoContentListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onProgress(int i, int i1) {
            if (delegate != null)
                safedkOnProgress(delegate, i, i1);
        }

        @Override
        public void onCompleted() {
            // getCurrentJson is read when the runnable runs, so the event uses the JSON saved by
            // the most recent display event, not a value captured here.
            onCallbackReceived(new CallbackSafeRunnable() {
                @Override
                public void safeRun() {
                    int token = flowToken + 67;
                    flowCounter = token % 128;
                    JSONObject json = getCurrentJson();
                    if (token % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                    // Merges in the stored impression extra, as sendAdClicked and the close
                    // handler do, so that video completion carries the same extra data.
                    if (impExtraJson != null) {
                        getAgent().copyJSONEntries(json, impExtraJson);
                    }
                    sendEvent(EVENT_VIDEO_COMPLETED, buildEvent(json, adType, spotId, creativeType, displayType));
                    token = flowToken + 97;
                    flowCounter = token % 128;
                    if (token % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                }
            });

            // The original listener still receives completion after the runnable above has been
            // handed to onCallbackReceived.
            if (delegate != null)
                safedkOnCompleted(delegate);
        }

        @Override
        public void onPlayerError() {
            if (delegate != null)
                safedkOnPlayerError(delegate);
        }
        /**
         * Forwards to the wrapped listener only when DexBridge reports the package enabled, timing
         * the call with StartTimeStats. Otherwise the callback is dropped.
         */
        public static void safedkOnProgress(VideoContentListener videoContentListener, int i, int i1) {
            Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onProgress(II)V");
            if (DexBridge.isSDKEnabled("com.inneractive")) {
                StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onProgress(II)V");
                videoContentListener.onProgress(i, i1);
                StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onProgress(II)V");
            }
        }

        /**
         * Same gate as safedkOnProgress. When the package is disabled, the original listener never
         * learns of completion, but the integration's own event is still queued.
         */
        public static void safedkOnCompleted(VideoContentListener videoContentListener) {
            Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onCompleted()V");
            if (DexBridge.isSDKEnabled("com.inneractive")) {
                StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onCompleted()V");
                videoContentListener.onCompleted();
                StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onCompleted()V");
            }
        }

        /**
         * Same gate. A player error is only forwarded and produces no event of this integration's
         * own.
         */
        public static void safedkOnPlayerError(VideoContentListener videoContentListener) {
            Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onPlayerError()V");
            if (DexBridge.isSDKEnabled("com.inneractive")) {
                StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onPlayerError()V");
                videoContentListener.onPlayerError();
                StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/VideoContentListener;->onPlayerError()V");
            }
        }
    }

    /**
     * When the package is disabled, it returns DexBridge.generateEmptyObject for String instead of
     * asking the request. The display handler stores that value in spotId as it is.
     */
    public static String safedkGetSpotId(InneractiveAdRequest inneractiveAdRequest) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;->getSpotId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;->getSpotId()Ljava/lang/String;");
        String spotId = inneractiveAdRequest.getSpotId();
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;->getSpotId()Ljava/lang/String;");
        return spotId;
    }

    /**
     * Callers compare the result with null to decide whether to process an event. On the disabled
     * path, the generated placeholder goes through the same comparison.
     */
    public static InneractiveAdRequest safedkGetCurrentProcessedRequest(InneractiveAdSpot inneractiveAdSpot) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getCurrentProcessedRequest()Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return (InneractiveAdRequest) DexBridge.generateEmptyObject("Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        }
        StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getCurrentProcessedRequest()Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        InneractiveAdRequest currentProcessedRequest = inneractiveAdSpot.getCurrentProcessedRequest();
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getCurrentProcessedRequest()Lcom/fyber/inneractive/sdk/external/InneractiveAdRequest;");
        return currentProcessedRequest;
    }

    /**
     * Returns null when the package is disabled, which makes the display handler skip the video
     * wrapper entirely.
     */
    public static InneractiveUnitController safedkGetSelectedUnitController(InneractiveAdSpot inneractiveAdSpot) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getSelectedUnitController()Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getSelectedUnitController()Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;");
        InneractiveUnitController selectedUnitController = inneractiveAdSpot.getSelectedUnitController();
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveAdSpot;->getSelectedUnitController()Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;");
        return selectedUnitController;
    }

    /**
     * On the disabled path, the generated placeholder is returned, and the display handler
     * attaches its layout listener and scan to that object.
     */
    public static ViewGroup safedkGetLayout(InneractiveFullscreenAdActivity inneractiveFullscreenAdActivity) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/activities/InneractiveFullscreenAdActivity;->getLayout()Landroid/view/ViewGroup;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return (ViewGroup) DexBridge.generateEmptyObject("Landroid/view/ViewGroup;");
        }
        StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/activities/InneractiveFullscreenAdActivity;->getLayout()Landroid/view/ViewGroup;");
        ViewGroup layout = inneractiveFullscreenAdActivity.getLayout();
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/activities/InneractiveFullscreenAdActivity;->getLayout()Landroid/view/ViewGroup;");
        return layout;
    }

    /**
     * Returns null when the package is disabled, which ends the controller walk before any wrapper
     * is posted.
     */
    public static InneractiveContentController safedkGetSelectedContentController(InneractiveUnitController inneractiveUnitController) {
        Logger.d("Inneractive|SafeDK: Call> Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;->getSelectedContentController()Lcom/fyber/inneractive/sdk/external/InneractiveContentController;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;->getSelectedContentController()Lcom/fyber/inneractive/sdk/external/InneractiveContentController;");
        InneractiveContentController selectedContentController = inneractiveUnitController.getSelectedContentController();
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/external/InneractiveUnitController;->getSelectedContentController()Lcom/fyber/inneractive/sdk/external/InneractiveContentController;");
        return selectedContentController;
    }

    /**
     * Supplies the constant that the display type is compared with. When the package is disabled,
     * the generated placeholder is compared instead.
     */
    public static UnitDisplayType safedkGetRewardedDisplayType() {
        Logger.d("Inneractive|SafeDK: SField> Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;->REWARDED:Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;");
        if (!DexBridge.isSDKEnabled("com.inneractive")) {
            return (UnitDisplayType) DexBridge.generateEmptyObject("Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;");
        }
        StartTimeStats.getInstance().startMeasure("com.inneractive", "Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;->REWARDED:Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;");
        UnitDisplayType unitDisplayType = UnitDisplayType.REWARDED;
        StartTimeStats.getInstance().stopMeasure("Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;->REWARDED:Lcom/fyber/inneractive/sdk/config/enums/UnitDisplayType;");
        return unitDisplayType;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
