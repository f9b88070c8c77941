/*
 * Wraps the Moat web-ad tracking library behind static entry points. startMoat turns an optional
 * JSON config into MoatOptions and starts the MoatAnalytics singleton, initTracker builds a
 * WebAdTracker for a WebView, and startTracking2 and stopTracking2 drive that tracker. Each
 * wrapper below asks DexBridge whether the Moat SDK is enabled, logs a fixed label and brackets
 * the library call with StartTimeStats start and stop measurements under that label. Tracker
 * events reach the caller through a static listener that forwards them to the last TrackerCallback
 * set, and initTracker must run before start or stop tracking has any effect.
 */
package com.ironsource.sdk.moat;

import android.app.Application;
import android.webkit.WebView;

import com.moat.analytics.mobile.iro.MoatAnalytics;
import com.moat.analytics.mobile.iro.MoatFactory;
import com.moat.analytics.mobile.iro.MoatOptions;
import com.moat.analytics.mobile.iro.TrackerListener;
import com.moat.analytics.mobile.iro.WebAdTracker;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public class MoatBridge {

    /**
     * Read by the forwarding listener each time an event arrives rather than captured when the
     * listener is built, so a callback set after tracking starts still receives later events;
     * while it is null, events are dropped.
     */
    static TrackerCallback callback;
    /**
     * The single tracker shared by startTracking2 and stopTracking2; each initTracker call
     * replaces it, and it stays null when the Moat SDK is disabled, which turns start and stop
     * into no-ops.
     */
    private static WebAdTracker adTracker;

    /**
     * Adds no methods to TrackerListener; it is the type callers hand to setCallback to receive
     * the forwarded events.
     */
    public interface TrackerCallback extends TrackerListener {

    }

    /**
     * Assigned only by initTrackerListener from the static initializer below; if that branch is
     * skipped it stays null and startTracking2 hands null to setListener.
     */
    private static TrackerListener trackerListener;

    // The listener is only created when SafeDK reports the SDK as enabled
    static {
        // Logged before the enabled check, so this line appears even when the listener is not
        // created.
        Logger.d("ironSource|SafeDK: Execution> Lcom/ironsource/sdk/b/a/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.supersonicads")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.supersonicads", "Lcom/ironsource/sdk/b/a/a;-><clinit>()V");
            initTrackerListener();
            instance.stopMeasure("Lcom/ironsource/sdk/b/a/a;-><clinit>()V");
        }
    }

    /**
     * Builds one anonymous listener whose three methods each pass their string argument straight
     * to the current callback after a null check.
     */
    static void initTrackerListener() {
        trackerListener = new TrackerListener() {

            @Override
            public void onTrackingStarted(String s) {
                if (callback!=null){
                    callback.onTrackingStarted(s);
                }
            }

            @Override
            public void onTrackingFailedToStart(String s) {
                if (callback!=null){
                    callback.onTrackingFailedToStart(s);
                }

            }

            @Override
            public void onTrackingStopped(String s) {
                if (callback!=null){
                    callback.onTrackingStopped(s);
                }

            }
        };
    }

    /**
     * Only swaps the static reference; the tracker keeps the same forwarding listener, which picks
     * up the new callback on its next event.
     */
    public static void setCallback(TrackerCallback webAdTrackerCallback) {
        callback = webAdTrackerCallback;
    }

    /**
     * Null or empty JSON leaves the options null, so Moat starts with null options; for example {}
     * has length 0 and gives null, while {"loggingEnabled":true} gives options with logging on and
     * the other three flags false.
     */
    public static void startMoat(JSONObject jsonObject, Application applicationContext) {
        MoatOptions roSession1Options = null;
        if (jsonObject != null && jsonObject.length() > 0) {
            roSession1Options = buildOptions(jsonObject);
        }
        // getMoatAnalyticsInstance returns null when Moat is disabled, but startMoatAnalytics
        // checks the same flag and returns before using it.
        startMoatAnalytics(getMoatAnalyticsInstance(), roSession1Options, applicationContext);
    }

    /**
     * optBoolean yields false for a missing key, so a non-empty object holding only unrelated keys
     * still produces options with all four flags false.
     */
    private static MoatOptions buildOptions(JSONObject jsonObject) {
        // newMoatOptions returns null when Moat is disabled; each put below checks the same flag
        // and returns before writing a field.
        MoatOptions roSession1Options1 = newMoatOptions();
        putLoggingEnabled(roSession1Options1, jsonObject.optBoolean("loggingEnabled"));
        putAutoTrackGMAInterstitials(roSession1Options1, jsonObject.optBoolean("autoTrackGMAInterstitials"));
        putDisableAdIdCollection(roSession1Options1, jsonObject.optBoolean("disableAdIdCollection"));
        putDisableLocationServices(roSession1Options1, jsonObject.optBoolean("disableLocationServices"));

        return roSession1Options1;
    }

    /**
     * Both helpers return null when Moat is disabled, so adTracker ends up null and later start or
     * stop calls do nothing.
     */
    public static void initTracker(WebView webView) {
        adTracker = createWebAdTracker(createMoatFactory(), webView);

    }

    /**
     * Attaches the forwarding listener to the tracker and then starts tracking, in that order,
     * only when initTracker produced a tracker.
     */
    public static void startTracking2() {
        WebAdTracker tracker = adTracker;
        if (tracker!=null){
            setTrackerListener(tracker, trackerListener);
            startWebAdTracking(adTracker);
        }
    }


    /**
     * Stops the tracker from initTracker if there is one; adTracker is kept, so startTracking2 can
     * run again on the same tracker.
     */
    public static void stopTracking2() {
        WebAdTracker tracker = adTracker;
        if (tracker!=null) {
            stopWebAdTracking(tracker);
        }
    }

    /**
     * Every wrapper from here on follows one pattern: log the label, return early (null for
     * value-returning ones) when the Moat SDK is disabled, start a measurement, make the single
     * library call, stop the measurement with the same label.
     */
    public static MoatAnalytics getMoatAnalyticsInstance() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/iro/MoatAnalytics;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/iro/MoatAnalytics;");
        MoatAnalytics analytics = MoatAnalytics.getInstance();
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/iro/MoatAnalytics;");
        return analytics;
    }

    /**
     * Starts the analytics singleton with the given options, which may be null when startMoat got
     * no usable JSON.
     */
    public static void startMoatAnalytics(MoatAnalytics analytics, MoatOptions options,
            Application application) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/MoatAnalytics;->start(Lcom/moat/analytics/mobile/iro/MoatOptions;Landroid/app/Application;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/MoatAnalytics;->start(Lcom/moat/analytics/mobile/iro/MoatOptions;Landroid/app/Application;)V");
        analytics.start(options, application);
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatAnalytics;->start(Lcom/moat/analytics/mobile/iro/MoatOptions;Landroid/app/Application;)V");
    }

    /**
     * Asks the factory for a tracker bound to the given WebView; the factory comes from
     * createMoatFactory in this class.
     */
    public static WebAdTracker createWebAdTracker(MoatFactory factory, WebView webView) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/iro/WebAdTracker;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/iro/WebAdTracker;");
        WebAdTracker tracker = factory.createWebAdTracker(webView);
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/iro/WebAdTracker;");
        return tracker;
    }

    /**
     * Creates a new factory on each call; initTracker discards it once the tracker is made.
     */
    public static MoatFactory createMoatFactory() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/MoatFactory;->create()Lcom/moat/analytics/mobile/iro/MoatFactory;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/MoatFactory;->create()Lcom/moat/analytics/mobile/iro/MoatFactory;");
        MoatFactory factory = MoatFactory.create();
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatFactory;->create()Lcom/moat/analytics/mobile/iro/MoatFactory;");
        return factory;
    }

    /**
     * Returns a fresh options object for buildOptions to fill through the put methods.
     */
    public static MoatOptions newMoatOptions() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/MoatOptions;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/iro/MoatOptions;-><init>()V");
        MoatOptions options = new MoatOptions();
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatOptions;-><init>()V");
        return options;
    }

    /**
     * Installs the listener on the tracker; startTracking2 passes the static forwarding listener
     * here.
     */
    public static void setTrackerListener(WebAdTracker tracker, TrackerListener listener) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/WebAdTracker;->setListener(Lcom/moat/analytics/mobile/iro/TrackerListener;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/WebAdTracker;->setListener(Lcom/moat/analytics/mobile/iro/TrackerListener;)V");
        tracker.setListener(listener);
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/WebAdTracker;->setListener(Lcom/moat/analytics/mobile/iro/TrackerListener;)V");
    }

    /**
     * Starts tracking on the given tracker; startTracking2 calls it right after
     * setTrackerListener.
     */
    public static void startWebAdTracking(WebAdTracker tracker) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/WebAdTracker;->startTracking()V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/iro/WebAdTracker;->startTracking()V");
        tracker.startTracking();
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/WebAdTracker;->startTracking()V");
    }

    /**
     * Stops tracking on the given tracker; used only by stopTracking2.
     */
    public static void stopWebAdTracking(WebAdTracker tracker) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/iro/WebAdTracker;->stopTracking()V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/iro/WebAdTracker;->stopTracking()V");
        tracker.stopTracking();
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/WebAdTracker;->stopTracking()V");
    }

    /**
     * The four put methods write one public boolean field of MoatOptions each, under the same gate
     * and measurement as the call wrappers; buildOptions sets all four from the JSON.
     */
    public static void putAutoTrackGMAInterstitials(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/iro/MoatOptions;->autoTrackGMAInterstitials:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/MoatOptions;->autoTrackGMAInterstitials:Z");
        options.autoTrackGMAInterstitials = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatOptions;->autoTrackGMAInterstitials:Z");
    }

    /**
     * Writes the disableAdIdCollection flag taken from the JSON key of the same name.
     */
    public static void putDisableAdIdCollection(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/iro/MoatOptions;->disableAdIdCollection:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/MoatOptions;->disableAdIdCollection:Z");
        options.disableAdIdCollection = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatOptions;->disableAdIdCollection:Z");
    }

    /**
     * Writes the disableLocationServices flag taken from the JSON key of the same name.
     */
    public static void putDisableLocationServices(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/iro/MoatOptions;->disableLocationServices:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/iro/MoatOptions;->disableLocationServices:Z");
        options.disableLocationServices = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatOptions;->disableLocationServices:Z");
    }

    /**
     * Writes the loggingEnabled flag; buildOptions sets this one first.
     */
    public static void putLoggingEnabled(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/iro/MoatOptions;->loggingEnabled:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/iro/MoatOptions;->loggingEnabled:Z");
        options.loggingEnabled = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/iro/MoatOptions;->loggingEnabled:Z");
    }
}
