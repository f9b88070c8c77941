/*
 * Tracks Smaato VAST video ads shown in a VASTAdActivity. register subscribes to the integration's
 * displayed, clicked and closed events for the activity. Each handler finds the activity's
 * VASTView by reflection, adds the ad's URL query parameters and destination URL to the event
 * JSON, and sends displayed, impression-extra or closed events. The display handler also
 * classifies the ad as rewarded or plain video into the shared adType. It then posts an attach
 * runnable to the main thread that wraps the view's SDK listener with a VastListener or
 * RewardedListener subclass. Later SDK callbacks can then be reported through runnables that read
 * adType and call sendEvent and buildEventParams. Every call into the Smaato SDK goes through a
 * static helper that skips it when the SDK is disabled and times it otherwise.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.video.VASTAdActivity;
import com.smaato.soma.video.VASTView;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This module integrates with {@link com.smaato.soma.video.VASTView}.
 */
final class SmaatoVideoIntegration extends AbstractSmaatoIntegration {

    /**
     * Character table read by decode. It is assigned only by initStatics.
     */
    private static char[] encodedChars;
    /**
     * Multiplied by each position in decode; only the low 16 bits of each product reach the output
     * char.
     */
    private static long decodeKey;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/h;-><clinit>()V");
        // The table and key are set only when the SDK is enabled.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/h;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/h;-><clinit>()V");
        }
    }

    SmaatoVideoIntegration(DralatecConnector connector) {
        super(connector);
    }

    @Override
    public final void setupListeners() {
        // Registers a descriptor naming VASTAdActivity, so this integration is told about that
        // activity.
        setupActivityListener(buildActivityListener());
    }

    @Override
    public final void register() {

        // Every event name gets the same two decoded suffix pieces. The second piece is also the
        // value stored in the activity-listener descriptor, which keeps the subscribed names and
        // the descriptor in step.
        this.registerForEvent(EVENT_INTG_AD_DISPLAYED + decode(0, '\u82e2', 1).intern() + decode(1, '\u2a8a', 11).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventJson, Object... params) {
                handleAdDisplayed(eventJson, (VASTAdActivity) getParam(1, params));
            }
        });
        this.registerForEvent(EVENT_INTG_AD_CLICKED + decode(0, '\u82e2', 1).intern() + decode(1, '\u2a8a', 11).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventJson, Object... params) {
                // The activity sits at parameter index 2 for clicks but index 1 for display and
                // close. A change in the event's parameter layout must be matched here.
                handleAdClicked(eventJson, (VASTAdActivity) getParam(2, params));
            }
        });
        this.registerForEvent(EVENT_INTG_AD_CLOSED + decode(0, '\u82e2', 1).intern() + decode(1, '\u2a8a', 11).intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject eventJson, Object... params) {
                handleAdClosed(eventJson, (VASTAdActivity) getParam(1, params));
            }
        });
    }

    @Override
    public final void destroy() {
        // Builds a new descriptor with the same entries as the one passed in setupListeners,
        // rather than keeping the original object.
        this.removeActivityListener(buildActivityListener());
    }

    /**
     * Three entries: the activity class name, the decoded name shared with register's event
     * suffix, and a true flag. A JSON failure is logged, and the object is returned with whatever
     * was put before it.
     */
    private static JSONObject buildActivityListener() {
        JSONObject activityListener = new JSONObject();
        try {
            activityListener.put(decode(12, '\u6dc8', 14).intern(), VASTAdActivity.class.getName());
            activityListener.put(decode(26, '\u9459', 14).intern(), decode(1, '\u2a8a', 11).intern());
            activityListener.put(decode(40, '\0', 16).intern(), true);
        } catch (JSONException je) {
            LogUtils.LogError(decode(56, '\0', 26).intern(), decode(82, '\0', 27).intern(), je);
        }
        return activityListener;
    }

    /**
     * One field shared by every ad. Each display overwrites it, and close events and the wrapper
     * runnables read whatever the most recent display set, or null if none has run.
     */
    Advertising.AdType adType;

    final void handleAdDisplayed(JSONObject eventJson, VASTAdActivity activity) {
        // instanceof also rejects null, so a missing activity parameter is ignored silently.
        if (activity instanceof VASTAdActivity) {
            VASTView vastView = findVastView(activity);

            // A view that can't be found counts as a plain video, so adType is VIDEO rather than
            // REWARDED_VIDEO.
            final boolean isRewarded = vastView != null && isRewardedVideo(vastView);
            adType = isRewarded ? Advertising.AdType.REWARDED_VIDEO : Advertising.AdType.VIDEO;

            if (vastView != null) {
                try {
                    // The ad URL has one decoded substring replaced by another before parsing, so
                    // the parser sees the separator it expects. Any exception here, including a
                    // null URL or view field, is reported through the integration error channel,
                    // and the displayed event is still sent.
                    getAgent().copyJSONEntries(
                            eventJson,
                            parseUrlParams(getVastAdUrl(getVastAd(vastView)).replace(decode(109, '\0', 5).intern(), decode(114, '\ue8be', 1).intern()), decode(115, '\0', 4).intern()));
                } catch (Exception e) {
                    getAgent().sendErrorForIntegration(decode(56, '\0', 26).intern(), decode(119, '\0', 23).intern(), getConnector().getConnectorDisplayName(), e);
                }
            }
            // Sent before the destination URL is merged in, so the displayed event carries the URL
            // query parameters but not the destination URL.
            sendEvent(EVENT_AD_DISPLAYED, buildEventParams(eventJson, adType, vastView));

            // Null when no view was found. In that case no impression-extra event is sent.
            JSONObject destinationParams = buildDestinationParams(vastView);
            if (destinationParams != null) {
                getAgent().copyJSONEntries(eventJson, destinationParams);
                // eventJson now also holds the destination URL, so this event carries both the
                // query parameters and the destination URL.
                sendEvent(EVENT_IMP_EXTRA, buildEventParams(eventJson, adType, vastView));
            }
            if (vastView != null) {
                if (isRewardedVideo(vastView)) {
                    // The same JSON is stored by the wrapper built in the attach runnable, so
                    // click and video events later reuse these display-time parameters.
                    postOnMainThread(new RewardedAttachRunnable(this, vastView, eventJson));
                } else {
                    postOnMainThread(new ListenerAttachRunnable(this, vastView, eventJson));
                }
            }
        }
    }

    /**
     * Only merges the destination URL into the event JSON and sends nothing here. The click event
     * itself is sent by VastClickRunnable or RewardedClickRunnable when a landing page opens.
     */
    final void handleAdClicked(JSONObject eventJson, VASTAdActivity activity) {
        if (activity instanceof VASTAdActivity) {
            VASTView vastView = findVastView(activity);
            getAgent().copyJSONEntries(
                    eventJson,
                    buildDestinationParams(vastView));
        }
    }

    final void handleAdClosed(JSONObject eventJson, VASTAdActivity activity) {
        if (activity instanceof VASTAdActivity) {
            VASTView vastView = findVastView(activity);
            getAgent().copyJSONEntries(
                    eventJson,
                    buildDestinationParams(vastView));
            // Uses the adType from the most recent display, which may belong to a different ad if
            // several were shown.
            sendEvent(EVENT_AD_CLOSED, buildEventParams(eventJson, adType, vastView));
        }
    }

    /**
     * Returns null when there is no view or the JSON put fails. Callers check for null before
     * sending an impression-extra event.
     */
    private JSONObject buildDestinationParams(VASTView vastView) {
        if (vastView != null) {
            try {
                return new JSONObject()
                        .put(EVENT_KEY_DESTINATION_URL, getVastAdUrl(getVastAd(vastView)));
            } catch (JSONException e) {
                LogUtils.LogError(decode(56, '\0', 26).intern(), decode(158, '\0', 24).intern(), e);
            }
        }
        return null;
    }

    /**
     * Reads the first field of type VASTView found on the activity's class. Any failure, including
     * a missing field, is reported to the integration error channel and yields null.
     */
    private VASTView findVastView(VASTAdActivity activity) {
        VASTView vastView = null;
        try {
            vastView = (VASTView) getAgent().getFirstFieldOfType(activity.getClass(), VASTView.class).get(activity);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(56, '\0', 26).intern(), decode(182, '\u6302', 42).intern(), getConnector().getConnectorDisplayName(), e);
        }
        return vastView;
    }

    // Reads the ad listener from the view's fields when the SDK has no getter for it.
    com.smaato.soma.video.c findVastAdListener(VASTView view) {
        // The checker accepts a field only if its declared type is assignable to the interstitial
        // b type and its value is a VAST listener. The getter supplies the candidate fields. The
        // single decoded name and the final 3 are passed to the agent as given.
        ObjectField listenerField = getAgent()
                .getObjectField(
                        view,
                        new VideoFieldChecker(this),
                        new VideoFieldGetter(this),
                        Arrays.asList(new String[]{decode(142, '\0', 16).intern()}),
                        3
                );
        // Null when no field passes the checker. The attach runnables then wrap a null delegate.
        if (listenerField == null) {
            return null;
        }
        return (com.smaato.soma.video.c) listenerField.getValue();
    }

    // Decodes an obfuscated string constant.
    private static String decode(int offset, char key, int length) {
        // Each char is the table entry at offset+i, XORed with i times decodeKey and with the
        // per-call key, then cut to 16 bits. Callers use neighbouring slices, for example offset 0
        // length 1, then offset 1 length 11. A slice past the table's end throws into the catch.
        try {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Returns false when the SDK is disabled, so every ad is then treated as a plain video and
     * gets the plain VAST listener wrapper.
     */
    public static boolean isRewardedVideo(VASTView view) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/VASTView;->b()Z");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/VASTView;->b()Z");
        boolean result = view.b();
        instance.stopMeasure("Lcom/smaato/soma/video/VASTView;->b()Z");
        return result;
    }

    /**
     * Returns null when the SDK is disabled. getVastAdUrl doesn't touch its argument in that
     * state, so the null is never dereferenced there.
     */
    public static com.smaato.soma.internal.vast.b getVastAd(VASTView view) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/VASTView;->getVastAd()Lcom/smaato/soma/internal/vast/b;");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato",
                "Lcom/smaato/soma/video/VASTView;->getVastAd()Lcom/smaato/soma/internal/vast/b;");
        com.smaato.soma.internal.vast.b vastAd = view.getVastAd();
        instance.stopMeasure("Lcom/smaato/soma/video/VASTView;->getVastAd()Lcom/smaato/soma/internal/vast/b;");
        return vastAd;
    }

    /**
     * When the SDK is disabled, returns whatever DexBridge.generateEmptyObject gives for String,
     * without reading the ad.
     */
    public static String getVastAdUrl(com.smaato.soma.internal.vast.b vastAd) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/internal/vast/b;->f()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/internal/vast/b;->f()Ljava/lang/String;");
        String url = vastAd.f();
        instance.stopMeasure("Lcom/smaato/soma/internal/vast/b;->f()Ljava/lang/String;");
        return url;
    }

    /**
     * Runs only from the static initializer when the SDK is enabled.
     */
    static void initStatics() {
        encodedChars = new char[]{};
        decodeKey = -4368314688878948735L;
    }

    /**
     * Each callRewarded helper logs the call, returns at once if the Smaato SDK is disabled, and
     * otherwise times one call on the rewarded listener. A disabled SDK therefore stops the app's
     * own listener from hearing that callback.
     */
    public static void callRewardedOnFailedToLoadAd(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onFailedToLoadAd()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onFailedToLoadAd()V");
        listener.onFailedToLoadAd();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onFailedToLoadAd()V");
    }

    public static void callRewardedOnFirstQuartileCompleted(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onFirstQuartileCompleted()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onFirstQuartileCompleted()V");
        listener.onFirstQuartileCompleted();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onFirstQuartileCompleted()V");
    }

    public static void callRewardedOnReadyToShow(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onReadyToShow()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onReadyToShow()V");
        listener.onReadyToShow();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onReadyToShow()V");
    }

    public static void callRewardedOnRewardedVideoCompleted(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onRewardedVideoCompleted()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onRewardedVideoCompleted()V");
        listener.onRewardedVideoCompleted();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onRewardedVideoCompleted()V");
    }

    public static void callRewardedOnRewardedVideoStarted(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onRewardedVideoStarted()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onRewardedVideoStarted()V");
        listener.onRewardedVideoStarted();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onRewardedVideoStarted()V");
    }

    public static void callRewardedOnSecondQuartileCompleted(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onSecondQuartileCompleted()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onSecondQuartileCompleted()V");
        listener.onSecondQuartileCompleted();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onSecondQuartileCompleted()V");
    }

    public static void callRewardedOnThirdQuartileCompleted(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onThirdQuartileCompleted()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onThirdQuartileCompleted()V");
        listener.onThirdQuartileCompleted();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onThirdQuartileCompleted()V");
    }

    public static void callRewardedOnWillClose(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onWillClose()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onWillClose()V");
        listener.onWillClose();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onWillClose()V");
    }

    public static void callRewardedOnWillOpenLandingPage(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onWillOpenLandingPage()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onWillOpenLandingPage()V");
        listener.onWillOpenLandingPage();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onWillOpenLandingPage()V");
    }

    public static void callRewardedOnWillShow(com.smaato.soma.video.b listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/b;->onWillShow()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/b;->onWillShow()V");
        listener.onWillShow();
        instance.stopMeasure("Lcom/smaato/soma/video/b;->onWillShow()V");
    }

    /**
     * Each callVast helper applies the same log, enable check and timing around one call on the
     * plain VAST listener.
     */
    public static void callVastOnFailedToLoadAd(com.smaato.soma.video.c listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/c;->onFailedToLoadAd()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/c;->onFailedToLoadAd()V");
        listener.onFailedToLoadAd();
        instance.stopMeasure("Lcom/smaato/soma/video/c;->onFailedToLoadAd()V");
    }

    public static void callVastOnReadyToShow(com.smaato.soma.video.c listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/c;->onReadyToShow()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/c;->onReadyToShow()V");
        listener.onReadyToShow();
        instance.stopMeasure("Lcom/smaato/soma/video/c;->onReadyToShow()V");
    }

    public static void callVastOnWillClose(com.smaato.soma.video.c listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/c;->onWillClose()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/c;->onWillClose()V");
        listener.onWillClose();
        instance.stopMeasure("Lcom/smaato/soma/video/c;->onWillClose()V");
    }

    public static void callVastOnWillOpenLandingPage(com.smaato.soma.video.c listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/c;->onWillOpenLandingPage()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/c;->onWillOpenLandingPage()V");
        listener.onWillOpenLandingPage();
        instance.stopMeasure("Lcom/smaato/soma/video/c;->onWillOpenLandingPage()V");
    }

    public static void callVastOnWillShow(com.smaato.soma.video.c listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/video/c;->onWillShow()V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/video/c;->onWillShow()V");
        listener.onWillShow();
        instance.stopMeasure("Lcom/smaato/soma/video/c;->onWillShow()V");
    }

    /**
     * Forwarding VAST listener that sits between the SDK and the app's listener. Subclasses add
     * tracking to chosen callbacks, and use eventParams and viewRef to build their events.
     */
    class VastListener implements com.smaato.soma.video.c {

        /**
         * Captures the enclosing integration, so the agent is reachable from inside the
         * constructor.
         */
        private SmaatoVideoIntegration integration = SmaatoVideoIntegration.this;
        private com.smaato.soma.video.c delegate;
        /**
         * Set from the agent's copyJSONObject result. Callback runnables copy entries out of it
         * rather than writing into it.
         */
        JSONObject eventParams;
        /**
         * Weak, so the listener doesn't keep a closed ad's view alive. Readers must accept a null
         * from get().
         */
        WeakReference<VASTView> viewRef;

        public VastListener(com.smaato.soma.video.c delegate, JSONObject eventParams, VASTView view) {
            this.delegate = delegate;
            this.eventParams = integration.getAgent().copyJSONObject(eventParams, true);
            this.viewRef = new WeakReference<VASTView>(view);
        }

        @Override
        public void onReadyToShow() {
            // A null delegate means the original listener couldn't be read, so each callback is
            // dropped instead of forwarded.
            if(this.delegate != null) {
                callVastOnReadyToShow(this.delegate);
            }
        }

        @Override
        public void onWillShow() {
            if(this.delegate != null) {
                callVastOnWillShow(this.delegate);
            }
        }

        @Override
        public void onWillOpenLandingPage() {
            if(this.delegate != null) {
                callVastOnWillOpenLandingPage(this.delegate);
            }
        }

        @Override
        public void onWillClose() {
            if(this.delegate != null) {
                callVastOnWillClose(this.delegate);
            }
        }

        @Override
        public void onFailedToLoadAd() {
            if(this.delegate != null) {
                callVastOnFailedToLoadAd(this.delegate);
            }
        }
    }

    /**
     * Rewarded variant of the forwarding listener. It covers ten callbacks, including the quartile
     * events, and each forwards only when a delegate exists.
     */
    class RewardedListener implements com.smaato.soma.video.b {
        private SmaatoVideoIntegration integration = SmaatoVideoIntegration.this;
        private com.smaato.soma.video.b delegate;
        JSONObject eventParams;
        WeakReference<VASTView> viewRef;

        public RewardedListener(com.smaato.soma.video.b delegate, JSONObject eventParams, VASTView view) {
            this.delegate = delegate;
            // Like the VAST variant, keeps the agent's copyJSONObject result for the tracking
            // runnables to read.
            this.eventParams = integration.getAgent().copyJSONObject(eventParams, true);
            this.viewRef = new WeakReference<VASTView>(view);
        }

        @Override
        public void onRewardedVideoStarted() {
            if(this.delegate != null) {
                callRewardedOnRewardedVideoStarted(this.delegate);
            }
        }

        @Override
        public void onFirstQuartileCompleted() {
            if(this.delegate != null) {
                callRewardedOnFirstQuartileCompleted(this.delegate);
            }
        }

        @Override
        public void onSecondQuartileCompleted() {
            if(this.delegate != null) {
                callRewardedOnSecondQuartileCompleted(this.delegate);
            }
        }

        @Override
        public void onThirdQuartileCompleted() {
            if(this.delegate != null) {
                callRewardedOnThirdQuartileCompleted(this.delegate);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            if(this.delegate != null) {
                callRewardedOnRewardedVideoCompleted(this.delegate);
            }
        }

        @Override
        public void onReadyToShow() {
            if(this.delegate != null) {
                callRewardedOnReadyToShow(this.delegate);
            }
        }

        @Override
        public void onWillShow() {
            if(this.delegate != null) {
                callRewardedOnWillShow(this.delegate);
            }
        }

        @Override
        public void onWillOpenLandingPage() {
            if(this.delegate != null) {
                callRewardedOnWillOpenLandingPage(this.delegate);
            }
        }

        @Override
        public void onWillClose() {
            if(this.delegate != null) {
                callRewardedOnWillClose(this.delegate);
            }
        }

        @Override
        public void onFailedToLoadAd() {
            if(this.delegate != null) {
                callRewardedOnFailedToLoadAd(this.delegate);
            }
        }
    }
}
