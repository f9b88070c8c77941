/*
 * Reports when Smaato banner, toaster and full-screen ads are shown and clicked. register
 * subscribes two local events, each handler gets a CustomWebView, finds its enclosing BaseView,
 * and for supported kinds merges ad-downloader fields into the params before sending a display or
 * click event. setupListeners and destroy add and remove view listeners with the same params from
 * buildParams. On a first display, a full-screen banner's listener is wrapped in a
 * DelegatingAdListener, so its later a() callback also sends a click. The static helpers near the
 * end wrap each Smaato call with a debug log, an SDK-enabled check and start/stop timing.
 */
package com.dralatec.traceback.integrations.smaato;

import com.dralatec.traceback.events.AdConnectorEventHandler;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.smaato.soma.BannerView;
import com.smaato.soma.BaseView;
import com.smaato.soma.FullScreenBanner;
import com.smaato.soma.internal.b_2;
import com.smaato.soma.internal.views.CustomWebView;
import com.smaato.soma.toaster.ToasterLayout;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles events from the Smaato Android Ads SDK.
 * Generates the needed AD_DISPLAYED and AD_CLICK_EXTRA events.
 */
final class BannerAdIntegration extends AbstractSmaatoIntegration {
    /**
     * Set once by initStatics to the package name of BaseView and passed on by buildParams; it
     * stays null when the static block skips initStatics.
     */
    private static String basePackage = null;
    /**
     * Table and mask read only by decode; initKeys fills both, so it must run before any decode
     * call.
     */
    private static char[] keyChars;
    private static long keyMask;
    // Flow counters; their parity picks branches that either go on normally or throw on purpose.
    private static int counterA = 0;
    private static int counterB = 1;
    /**
     * Weak keys let views the SDK drops be collected; a present entry marks a view whose display
     * event has already been sent.
     */
    private WeakHashMap<CustomWebView, Boolean> shownViews = new WeakHashMap<>();

    static {
        // Static setup runs only when DexBridge reports the SDK enabled, timed by StartTimeStats;
        // otherwise basePackage and the key fields keep their defaults.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/integrations/smaato/g;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/integrations/smaato/g;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/dralatec/traceback/integrations/smaato/g;-><clinit>()V");
        }
    }

    /**
     * Sets the key fields first, then basePackage. With counterB at its initial 1, step is 78, so
     * counterA becomes 78 and the even step skips the branch.
     */
    static void initStatics() {
        initKeys();
        basePackage = BaseView.class.getPackage().getName();
        int step = counterB + 77;
        counterA = step % 128;
        if (step % 2 != 0) {
            ((BannerAdIntegration) null).superHashCode();
        }
    }

    /**
     * Hands the connector to the base class, which the event handlers later reach through
     * getConnector and getAgent.
     */
    BannerAdIntegration(DralatecConnector connector) {
        super(connector);
    }

    /**
     * For automated wiring of the view.
     */
    @Override
    public final void setupListeners() {
        int step = counterA + 105;
        counterB = step % 128;
        // Builds a new params object for setupViewListeners; destroy builds another with the same
        // content for removeViewListeners.
        setupViewListeners(buildParams());
        step = counterA + 23;
        counterB = step % 128;
    }

    /**
     * Registers for the ad displayed and ad clicked events of the Smaato Android SDK.
     */
    @Override
    public final void register() {
        // The event name is EVENT_INTG_AD_DISPLAYED plus two decoded pieces; the second piece is
        // also a value in buildParams, and the click handler's name is built the same way from
        // EVENT_INTG_AD_CLICKED.
        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_DISPLAYED).append(decode(1, 0, (char) 59717).intern()).append(decode(12, 1, (char) 9973).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(final JSONObject params, Object... args) {
                // The view is read from the first event argument through getParam and used as the
                // key for all later lookups.
                final CustomWebView view = (CustomWebView) getParam(0, args);
                int step = counterB + 93;
                counterA = step % 128;
                if (step % 2 != 0) {
                    isTrackedView(view);
                    int trap = 35 / 0;
                }
                // Views that isTrackedView rejects are dropped before any ad lookups or map
                // changes.
                if (!isTrackedView(view)) {
                    return;
                }

                step = counterB + 67;
                counterA = step % 128;
                BaseView baseView = findBaseView(view);
                if (step % 2 != 0) {
                    int trap = 34 / 0;
                }

                // Only BannerView, ToasterLayout and FullScreenView count; any other BaseView, or
                // a null from findBaseView, gives false because instanceof is false for null.
                boolean supported = baseView instanceof BannerView || baseView instanceof ToasterLayout
                        || baseView instanceof FullScreenBanner.FullScreenView;

                // Check then put: the first display of a view goes on and records true, and later
                // displays of the same view find the entry and send nothing while the map keeps
                // it.
                if (supported && shownViews.get(view) == null) {
                    shownViews.put(view, true);

                    // With an ad downloader, params get two merges: its own fields from
                    // getAdFields, then getValueFields over the string from getAdDownloaderValue
                    // under a decoded key.
                    b_2 adDownloader = findAdDownloader(view);
                    if (adDownloader != null) {
                        getAgent().copyJSONEntries(params, getAdFields(adDownloader));
                        getAgent().copyJSONEntries(params, getValueFields(getAdDownloaderValue(adDownloader), decode(5, 125, (char) 3897).intern()));
                    }
                    if (view != null) {
                        step = counterB + 27;
                        counterA = step % 128;
                        if (step % 2 != 0) {
                            boolean inFullScreen = view.getParent() instanceof FullScreenBanner.FullScreenView;
                            int length = ((Object[]) null).length;
                        }
                        // Full-screen case: a ViewEventRunnable is posted for the parent, then the
                        // banner is found by reflection so its listener can be wrapped.
                        if (view.getParent() instanceof FullScreenBanner.FullScreenView) {
                            final FullScreenBanner.FullScreenView fullScreenView = (FullScreenBanner.FullScreenView) view.getParent();

                            if (fullScreenView != null) {
                                postOnMainThread(new ViewEventRunnable(BannerAdIntegration.this, fullScreenView, params, view));
                            }

                            // fetchBanner returns null when the field read fails, and then no
                            // listener is wrapped.
                            final FullScreenBanner banner = fetchBanner(fullScreenView);
                            if (banner != null) {
                                // Runs on the main thread. A wrapper is installed only if the
                                // current listener is not already a DelegatingAdListener, so
                                // displays of new views on the same banner don't stack wrappers.
                                postOnMainThread(new SafeRunnable() {
                                    @Override
                                    public final void safeRun() {
                                        com.smaato.soma.g listener = getBannerListener(banner);
                                        if (!(listener instanceof DelegatingAdListener)) {
                                            setBannerListener(banner, new DelegatingAdListener(listener, params, view) {
                                                @Override
                                                public final void a() {
                                                    super.a();
                                                    CustomWebView view = getView();
                                                    if (view != null && isTrackedView(view)) {
                                                        sendAdClickEvent(getParams(), Advertising.AdType.BANNER, view);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                step = counterB + 65;
                                counterA = step % 128;
                            }
                        } else if (view.getParent() instanceof BaseView) {
                            step = counterA + 103;
                            counterB = step % 128;
                            BaseView baseView2 = findBaseView(view);
                            if (step % 2 == 0) {
                                ((BannerAdIntegration) null).superHashCode();
                            }
                            if (baseView2 != null) {
                                postOnMainThread(new ViewEventRunnable(BannerAdIntegration.this, baseView2, params, view));
                            }
                        }
                    }

                    // Sent for every first-seen supported view, even when no ad downloader was
                    // found and params hold only what the event brought.
                    sendAdEvent(EVENT_AD_DISPLAYED, params, Advertising.AdType.BANNER, view);
                }
            }
        });

        registerForEvent(new StringBuilder().append(EVENT_INTG_AD_CLICKED).append(decode(1, 0, (char) 59717).intern()).append(decode(12, 1, (char) 9973).intern()).toString(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject params, Object... args) {
                // Same view check as the display handler, but with no shownViews check, so each
                // click on a supported view sends its own click-extra event.
                CustomWebView view = (CustomWebView) getParam(0, args);
                int step = counterB + 3;
                counterA = step % 128;
                if (step % 2 != 0) {
                    isTrackedView(view);
                    int trap = 27 / 0;
                }
                if (!isTrackedView(view)) {
                    return;
                }

                step = counterB + 65;
                counterA = step % 128;
                BaseView baseView = findBaseView(view);
                if (step % 2 != 0) {
                    ((BannerAdIntegration) null).superHashCode();
                }

                if (baseView instanceof BannerView || baseView instanceof ToasterLayout
                        || baseView instanceof FullScreenBanner.FullScreenView) {
                    step = counterB + 91;
                    counterA = step % 128;
                    // The ad downloader's fields are merged into params before the event goes out,
                    // so the click carries the same ad data as the display.
                    JSONObject adDownloaderFields = getAdFields(findAdDownloader(view));
                    getAgent().copyJSONEntries(params, adDownloaderFields);
                    sendAdEvent(EVENT_CLICK_EXTRA, params, Advertising.AdType.BANNER, view);
                }
            }
        });

        int step = counterA + 39;
        counterB = step % 128;
    }

    /**
     * Removes the view listeners.
     */
    @Override
    public final void destroy() {
        // Either way, removal uses a newly built params object equal in content to the one
        // setupListeners passed; the base class never gets the same instance.
        int step = counterB + 121;
        counterA = step % 128;
        if (step % 2 != 0) {
            removeViewListeners(buildParams());
            int trap = 83 / 0;
        } else {
            removeViewListeners(buildParams());
        }
    }

    /**
     * Four entries: BaseView's class name, basePackage, the decoded piece also used in the event
     * names, and true; each key comes from decode. On JSONException the error is logged and the
     * partly filled object is still returned.
     */
    private static JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put(decode(15, 13, (char) 0).intern(), BaseView.class.getName());
            params.put(decode(13, 28, (char) 60163).intern(), basePackage);
            params.put(decode(14, 41, (char) 42962).intern(), decode(12, 1, (char) 9973).intern());
            params.put(decode(16, 55, (char) 0).intern(), true);
            int step = counterA + 29;
            counterB = step % 128;
        } catch (JSONException e) {
            LogUtils.LogError(decode(27, 71, (char) 0).intern(), decode(27, 98, (char) 0).intern(), e);
        }
        int step = counterA + 59;
        counterB = step % 128;
        if (step % 2 == 0) {
            int trap = 2 / 0;
        }
        return params;
    }

    /**
     * Asks the agent for the first field of FullScreenBanner type on the view's class and reads it
     * reflectively. Any exception is reported through sendErrorForIntegration with the connector's
     * display name and gives null.
     */
    private FullScreenBanner fetchBanner(FullScreenBanner.FullScreenView view) {
        int step = counterB + 35;
        counterA = step % 128;
        FullScreenBanner banner;
        try {
            banner = (FullScreenBanner) getAgent().getFirstFieldOfType(view.getClass(), FullScreenBanner.class).get(view);
        } catch (Exception e) {
            getAgent().sendErrorForIntegration(decode(27, 71, (char) 0).intern(), decode(51, 130, (char) 15112).intern(), getConnector().getConnectorDisplayName(), e);
            return null;
        }
        step = counterB + 61;
        counterA = step % 128;
        if (step % 2 != 0) {
            int trap = 78 / 0;
        }
        return banner;
    }

    /**
     * Builds length chars, where char i is (i * keyMask) XOR (keyChars[offset + i] XOR key), cut
     * to the low 16 bits. At i = 0 the mask term is zero, so that char is just the table entry XOR
     * key.
     */
    private static String decode(int length, int offset, char key) {
        try {
        char[] chars = new char[length];
        int index = 0;
        while (true) {
            boolean more = true;
            if (index >= length) {
                more = false;
            }
            if (!more) {
                String result = new String(chars);
                int step = counterB + 123;
                counterA = step % 128;
                return result;
            }
            int step = counterA + 53;
            counterB = step % 128;
            chars[index] = (char) (((long) index * keyMask) ^ ((long) (keyChars[offset + index] ^ key)));
            index++;
        }
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    /**
     * Fills the table and mask that decode reads.
     */
    static void initKeys() {
        keyChars = new char[]{};
        keyMask = -1266386940672555735L;
    }

    /**
     * Like each wrapper below: log the call, return a default when the Smaato SDK is disabled
     * (DexBridge's empty String here), else time the real call with StartTimeStats.
     */
    public static String getAdDownloaderValue(b_2 adDownloader) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/internal/b;->f()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/internal/b;->f()Ljava/lang/String;");
        String value = adDownloader.f();
        instance.stopMeasure("Lcom/smaato/soma/internal/b;->f()Ljava/lang/String;");
        return value;
    }

    /**
     * Does nothing when the SDK is disabled, so the wrapper from the display handler is then never
     * installed.
     */
    public static void setBannerListener(FullScreenBanner banner, com.smaato.soma.g listener) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/FullScreenBanner;->a(Lcom/smaato/soma/g;)V");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/FullScreenBanner;->a(Lcom/smaato/soma/g;)V");
        banner.a(listener);
        instance.stopMeasure("Lcom/smaato/soma/FullScreenBanner;->a(Lcom/smaato/soma/g;)V");
    }

    /**
     * Returns null when the SDK is disabled; the display handler still wraps that null, and the
     * wrapper then forwards nothing.
     */
    public static com.smaato.soma.g getBannerListener(FullScreenBanner banner) {
        Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/FullScreenBanner;->d()Lcom/smaato/soma/g;");
        if (!DexBridge.isSDKEnabled("com.smaato")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.smaato", "Lcom/smaato/soma/FullScreenBanner;->d()Lcom/smaato/soma/g;");
        com.smaato.soma.g listener = banner.d();
        instance.stopMeasure("Lcom/smaato/soma/FullScreenBanner;->d()Lcom/smaato/soma/g;");
        return listener;
    }

    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Forwards the banner callbacks to the previously set listener, keeping the ad view and its params.
     */
    static class DelegatingAdListener implements com.smaato.soma.g {
        /**
         * May be null; each callback checks it and then skips forwarding.
         */
        private com.smaato.soma.g delegate;
        /**
         * Held weakly so the listener does not keep the ad view alive; getView returns null once
         * the view is collected.
         */
        private WeakReference<CustomWebView> viewRef;
        /**
         * The same object the display handler filled, so fields merged at display time travel with
         * the later click event.
         */
        private JSONObject params;

        DelegatingAdListener(com.smaato.soma.g delegate, JSONObject params, CustomWebView view) {
            this.delegate = delegate;
            viewRef = new WeakReference<>(view);
            this.params = params;
        }

        public final CustomWebView getView() {
            return viewRef.get();
        }

        public final JSONObject getParams() {
            return params;
        }

        /**
         * Each of a, b and c forwards to the delegate through its static helper, which also skips
         * when the SDK is disabled.
         */
        @Override
        public void a() {
            com.smaato.soma.g listener = delegate;
            if (listener != null) {
                forwardA(listener);
            }
        }

        @Override
        public void b() {
            com.smaato.soma.g listener = delegate;
            if (listener != null) {
                forwardB(listener);
            }
        }

        @Override
        public void c() {
            com.smaato.soma.g listener = delegate;
            if (listener != null) {
                forwardC(listener);
            }
        }

        /**
         * Logs, checks that the SDK is enabled, then times the delegate's a() call; forwardB and
         * forwardC do the same for b() and c().
         */
        public static void forwardA(com.smaato.soma.g listener) {
            Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/g;->a()V");
            if (!DexBridge.isSDKEnabled("com.smaato")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.smaato", "Lcom/smaato/soma/g;->a()V");
            listener.a();
            instance.stopMeasure("Lcom/smaato/soma/g;->a()V");
        }

        public static void forwardB(com.smaato.soma.g listener) {
            Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/g;->b()V");
            if (!DexBridge.isSDKEnabled("com.smaato")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.smaato", "Lcom/smaato/soma/g;->b()V");
            listener.b();
            instance.stopMeasure("Lcom/smaato/soma/g;->b()V");
        }

        public static void forwardC(com.smaato.soma.g listener) {
            Logger.d("SmaatoSOMASDK|SafeDK: Call> Lcom/smaato/soma/g;->c()V");
            if (!DexBridge.isSDKEnabled("com.smaato")) {
                return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.smaato", "Lcom/smaato/soma/g;->c()V");
            listener.c();
            instance.stopMeasure("Lcom/smaato/soma/g;->c()V");
        }
    }
}
