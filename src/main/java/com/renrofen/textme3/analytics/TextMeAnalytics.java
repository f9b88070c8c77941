/*
 * Sends the app's tracking events to Amazon Mobile Analytics through two managers, one general and
 * one for calls, which are held in static fields and reached through a lazily created singleton.
 * prepareAsync builds both managers on a new thread, tags them with user and device attributes and
 * resumes their sessions; resumeSessions and stopSessions then pause and resume them, and
 * stopSessions also submits pending events. logEvent passes each event to billing, refreshes
 * context attributes, copies the event's params, action and metrics into an Amazon event, and
 * records it only when one of its labels is enabled for the current user. Every SDK call goes
 * through a static wrapper that logs the call and skips it when SafeDK reports the SDK disabled.
 * While the SDK is disabled, each of those wrappers is a no-op, so the nulls the returning
 * wrappers give back are never dereferenced.
 */
package com.renrofen.textme3.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.SessionClient;
import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.AbstractTextMeActivity;
import com.renrofen.textme3.billing.BillingSubscriber;
import com.renrofen.textme3.model.AdvertisingEvent;
import com.renrofen.textme3.model.NameHolder;
import com.renrofen.textme3.model.TrackingEvent;
import com.renrofen.textme3.session.CurrentUser;

import java.util.ArrayList;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.schedulers.Schedulers;

public class TextMeAnalytics {

    private static String TAG = "a";
    /**
     * Created on the first getInstance call and cleared by reset; all analytics state lives in the
     * static manager fields, not in this object.
     */
    private static TextMeAnalytics instance;
    /**
     * Static, so it outlives reset; it stays null until prepareAsync's background work succeeds,
     * or after a failed or disabled creation, and every use checks for null first.
     */
    private static MobileAnalyticsManager amazonManager;
    /**
     * Only the user_id global attribute is ever added to this manager; event recording and context
     * attributes use amazonManager alone.
     */
    private static MobileAnalyticsManager callManager;

    /**
     * No locking is done here, so the first call and all later ones are expected to come from the
     * same thread.
     */
    public static TextMeAnalytics getInstance() {
        if (instance == null) {
            instance = new TextMeAnalytics();
        }

        return instance;
    }

    /**
     * Returns at once; the managers are filled in later on a new thread, so logEvent calls made
     * before that finishes find amazonManager null and record nothing to Amazon.
     */
    public void prepareAsync(final Context context) {

        if (context == null) {
            return;
        }

        Log.d(TAG, "prepareActivityAsync");

        // The create callback does all the work; an error that reaches the stream goes to
        // onPrepareError, which logs a fixed message without the throwable.
        Observable.create((Emitter<Object> emit) -> initAmazonManagers(context, emit), Emitter.BackpressureMode.LATEST)
                .subscribeOn(Schedulers.newThread())
        .doOnCompleted(() -> onPrepareSuccess())
                .subscribe(o -> onPrepared(o), e -> onPrepareError((Throwable)e));

    }

    private void initAmazonManagers(Context context, Emitter<Object> emit) {
        Log.d(TAG, "ActivityAsync doInBackground");

        // Device components are updated before getSystemInfo is read for the device_id attribute
        // below.
        DeviceHelper.updateComponentsForDevice(context);

        // Initialize the Amazon Mobile Analytics managers
        try {
            // If this throws InitializationException, the catch skips callManager creation and
            // every attribute step, but the resume steps after the try still run for any manager
            // that is non-null.
            amazonManager = createAnalyticsManager(
                    context.getApplicationContext(),
                    context.getString(R.string.amazon_mobile_analytics_app_id),
                    context.getString(R.string.amazon_cognito_identity_pool_id));

            // When this one fails after amazonManager was set, amazonManager keeps its new value
            // and its session is still resumed below, but neither manager gets the user
            // attributes.
            callManager = createAnalyticsManager(
                    context.getApplicationContext(),
                    context.getString(R.string.amazon_call_analytics_app_id),
                    context.getString(R.string.amazon_cognito_identity_pool_id));

            // With no saved user, the managers are still created and resumed, but carry no user_id
            // or device_id until addEventContext runs with a user.
            CurrentUser user = CurrentUser.loadCurrentUser(context);
            if (user != null) {
                if (amazonManager != null) {
                    addGlobalAttribute(getEventClient(amazonManager), "user_id", user.getIdString());
                    addGlobalAttribute(getEventClient(amazonManager), "device_id", DeviceHelper.getSystemInfo(context));
                }

                if (callManager != null) {
                    addGlobalAttribute(getEventClient(callManager), "user_id", user.getIdString());
                }
            }
        } catch (InitializationException e) {
            Log.e(getClass().getName(), "Failed to initialize Amazon Mobile Analytics", e);
        }

        // Placed outside the try so that a manager created before a failure still has its session
        // resumed.
        if (amazonManager != null) {
            resumeSession(getSessionClient(amazonManager));
        }

        if (callManager != null) {
            resumeSession(getSessionClient(callManager));
        }
    }

    private static void onPrepareSuccess() {
        Log.d(TAG, "ActivityAsync onPostExecute");
    }

    private static void onPrepareError(Throwable result) {
        Log.e(TAG, "error initializing amazon analytics");
    }

    private static void onPrepared(Object o) {

    }

    /**
     * Does nothing for a manager that prepareAsync has not yet created, so calling this early
     * resumes nothing and the sessions are only resumed once prepareAsync finishes.
     */
    public void resumeSessions() {

        // Resume the sessions of both managers
        if (amazonManager != null) {
            resumeSession(getSessionClient(amazonManager));
        }
        if (callManager != null) {
            resumeSession(getSessionClient(callManager));
        }
    }

    /**
     * Each session is paused before its events are submitted, so the batch sent includes whatever
     * the pause itself adds.
     */
    public void stopSessions() {
        // Pause the sessions and submit the pending events
        if (amazonManager != null) {
            pauseSession(getSessionClient(amazonManager));
            submitEvents(getEventClient(amazonManager));
        }

        if (callManager != null) {
            pauseSession(getSessionClient(callManager));
            submitEvents(getEventClient(callManager));
        }
    }

    /**
     * The event argument is not read; only global attributes on amazonManager change, so they
     * apply to every later event from that client, not just this one.
     */
    public void addEventContext(Context context, TrackingEvent event) {

        if (context == null) {
            return;
        }

        CurrentUser user = CurrentUser.loadCurrentUser(context);
        // Here user_id comes from String.valueOf(getId()), while initAmazonManagers uses
        // getIdString.
        if (user != null) {

            if (amazonManager != null) {
                addGlobalAttribute(getEventClient(amazonManager), "user_id", String.valueOf(user.getId()));
                addGlobalAttribute(getEventClient(amazonManager), "device_id", DeviceHelper.getSystemInfo(context));
            }
        }

        // getInstance is called again for each lookup below rather than being held in a local.
        if (DeviceHelper.getInstance(context) != null) {
            if (amazonManager != null) {
                String carrierName = DeviceHelper.getInstance(context).getNetworkOperatorName(context, null);
                // A null carrier name leaves any carrier value set by an earlier call in place
                // instead of clearing it.
                if (carrierName != null) {
                    addGlobalAttribute(getEventClient(amazonManager), "device_carrier", carrierName);
                }

                String connectionType = DeviceHelper.getInstance(context).getNetworkType(context);
                addGlobalAttribute(getEventClient(amazonManager), "connection_type", connectionType);
            }
        }
    }

    /**
     * Runs billing, context and Amazon steps in that order; a failure inside the billing
     * subscriber is sent to Crashlytics and printed, then logging goes on.
     */
    public void logEvent(TrackingEvent event) {

        try {
            BillingSubscriber.getInstance().onEvent(event);
        } catch (Exception e) {
            logCrashlyticsException(e);
            e.printStackTrace();
        }

        // Refreshing the global attributes first means the Amazon event below is sent with the
        // latest carrier and connection type.
        this.getInstance().addEventContext(TextMeUp.getInstance().getApplicationContext(), event);

        CurrentUser user = CurrentUser.getCurrentUser();
        if (user != null) {
            user.getSettingsFromApp();
        }

        // Advertising events get ad parameters and, when a user exists, a revenue value from the
        // user's app settings before their params are copied below.
        if (event instanceof AdvertisingEvent) {
            AdvertisingEvent advertisingEvent = (AdvertisingEvent) event;
            advertisingEvent.addAdParams(TextMeUp.getInstance().getApplicationContext());

            if (user != null) {
                advertisingEvent.addRevenueValue(user.getSettingsFromApp());
            }
        }

        if (amazonManager != null) {
            // This is recorded at most once, only by the label check further down; events that
            // carry no labels are built but never recorded.
            AnalyticsEvent mobileEvent = createEvent(getEventClient(amazonManager), event.getName());
            if (event.getParams() != null) {
                for (Map.Entry<String, Object> param : event.getParams().entrySet()) {
                    // A null param value is logged by key and left off the event rather than
                    // stored as text; for example params {plan: "pro", promo: null} give one
                    // attribute, plan=pro.
                    if (param.getValue() != null) {
                        addEventAttribute(mobileEvent, param.getKey(), param.getValue().toString());
                    } else {
                        Log.e(TAG, param.getKey() + " value is null!");
                    }
                }
            }

            // The event's action, when present, is stored under the attribute key label.
            if (event.getAction() != null) {
                addEventAttribute(mobileEvent, "label", event.getAction());
            }

            // Double params become numeric metrics instead of string attributes, so they can be
            // summed or averaged.
            for (Map.Entry<String, Double> e : event.getDoubleParams().entrySet()) {
                addEventMetric(mobileEvent, e.getKey(), e.getValue());
            }

            // Any null along this chain of labels, current user, settings or enabled labels skips
            // recording entirely.
            if (event.getLabels() != null && CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().ensureSettings(TextMeUp.getInstance().getApplicationContext()) != null
                    && CurrentUser.getCurrentUser().ensureSettings(TextMeUp.getInstance().getApplicationContext()).getEnabledLabels() != null) {
                // Check for labels
                ArrayList<String> labels = event.getLabels();
                // Keeps only labels the user has enabled; with labels [a, b] and enabled [b, c],
                // the list becomes [b], size 1, and the event is recorded, while enabled [c]
                // leaves it empty and nothing is sent.
                labels.retainAll(CurrentUser.getCurrentUser().ensureSettings(TextMeUp.getInstance().getApplicationContext()).getEnabledLabels()); // get only enabled labels for this user

                // At least one label is enabled
                if (labels.size() > 0) {
                    // Labels found
                    recordEvent(getEventClient(amazonManager), mobileEvent);
                }
            }
        }

        // Reached for every event, whether or not Amazon recorded it or the manager exists.
        AbstractTextMeActivity.a(event);

    }

    /**
     * Runs the lookup on the io scheduler, so the caller never waits on billing; the result is
     * ignored and only errors are logged.
     */
    public void loadProductDetails(final Activity context, final NameHolder event) {

        // Make sure the product details are stored, off the main thread
        Observable.fromCallable(() -> ensureProductStored(context, event))
                .subscribeOn(Schedulers.io())
                .subscribe(b -> onProductDetailsLoaded(b), e -> logProductError(e));


    }

    /**
     * The true result is fixed and only feeds onProductDetailsLoaded, which ignores it; details
     * are loaded only when none are already stored for the event's name.
     */
    private static Boolean ensureProductStored(Activity context, NameHolder event) {

        String details = BillingSubscriber.from(context).getProductDetails(event.getName());
        if (details == null) {
            BillingSubscriber.from(context).loadProductDetails(event.getName(), true);
        }

        return true;
    }

    private static void onProductDetailsLoaded(Boolean b) {

    }

    /**
     * Only the message is logged, so the stack trace of the failure is lost.
     */
    private static void logProductError(Throwable e) {
        Log.e(TAG, "Error getting product details: " + e.getMessage() );

    }

    // Drops the singleton so the next call creates a new instance
    public static void reset() {
        // Only the singleton is dropped; both static managers and their sessions stay as they are,
        // so a new instance goes on using them.
        if (instance != null) {
            instance = null;
        }
    }

    // SafeDK call wrappers: each call is skipped when the SDK is disabled

    public static void addEventAttribute(AnalyticsEvent event, String name, String value) {
        // Every wrapper below follows this pattern: a debug log of the call, the SDK-enabled check
        // under the package key, then the real call between startMeasure and stopMeasure with the
        // same method key.
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;->a(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;->a(Ljava/lang/String;Ljava/lang/String;)V");
        // The value is stored as text; numeric data goes through addEventMetric instead.
        event.addAttribute(name, value);
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;->a(Ljava/lang/String;Ljava/lang/String;)V");
    }

    public static void addEventMetric(AnalyticsEvent event, String name, Double value) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;->a(Ljava/lang/String;Ljava/lang/Double;)V");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;->a(Ljava/lang/String;Ljava/lang/Double;)V");
        event.addMetric(name, value);
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;->a(Ljava/lang/String;Ljava/lang/Double;)V");
    }

    /**
     * Used by logEvent when the billing subscriber throws; it is gated on the Crashlytics package
     * key, not the Amazon one.
     */
    public static void logCrashlyticsException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    public static AnalyticsEvent createEvent(EventClient client, String eventType) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Ljava/lang/String;)Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            // The null returned while the SDK is disabled reaches logEvent as the event, but each
            // later wrapper given it also returns early, so it is never used.
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Ljava/lang/String;)Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;");
        AnalyticsEvent event = client.createEvent(eventType);
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Ljava/lang/String;)Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;");
        return event;
    }

    public static void addGlobalAttribute(EventClient client, String name, String value) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Ljava/lang/String;Ljava/lang/String;)V");
        // Global attributes set here are attached by the client to events it creates later, so
        // re-adding a name replaces its earlier value.
        client.addGlobalAttribute(name, value);
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Ljava/lang/String;Ljava/lang/String;)V");
    }

    public static void submitEvents(EventClient client) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a()V");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a()V");
        // Called only from stopSessions, right after pausing the matching session.
        client.submitEvents();
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a()V");
    }

    public static void recordEvent(EventClient client, AnalyticsEvent event) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;)V");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;)V");
        // The only place an event is actually recorded; logEvent calls it only after the label
        // check passes.
        client.recordEvent(event);
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;->a(Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/AnalyticsEvent;)V");
    }

    /**
     * Returns null while the SDK is disabled; InitializationException from the manager factory is
     * not caught here and reaches the catch in initAmazonManagers, leaving stopMeasure unreached
     * for that call.
     */
    public static MobileAnalyticsManager createAnalyticsManager(Context context,
            String appId, String identityPoolId) throws InitializationException {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->a(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->a(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;");
        // Each manager is keyed by its own app ID string resource while both share one identity
        // pool ID.
        MobileAnalyticsManager manager = MobileAnalyticsManager.getOrCreateInstance(context, appId, identityPoolId);
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->a(Landroid/content/Context;Ljava/lang/String;Ljava/lang/String;)Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;");
        return manager;
    }

    public static EventClient getEventClient(MobileAnalyticsManager manager) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->a()Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->a()Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;");
        // Both the attribute setup and event recording fetch the client anew through this wrapper
        // on each use instead of caching it.
        EventClient client = manager.getEventClient();
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->a()Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/EventClient;");
        return client;
    }

    public static SessionClient getSessionClient(MobileAnalyticsManager manager) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->b()Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->b()Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;");
        // The session client returned here is what resumeSessions and stopSessions use to resume
        // and pause.
        SessionClient client = manager.getSessionClient();
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/MobileAnalyticsManager;->b()Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;");
        return client;
    }

    public static void pauseSession(SessionClient client) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;->a()V");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;->a()V");
        // Paired with submitEvents in stopSessions, which always pauses before it submits.
        client.pauseSession();
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;->a()V");
    }

    public static void resumeSession(SessionClient client) {
        Logger.d("AmazonMobileAnalytics|SafeDK: Call> Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;->b()V");
        if (!DexBridge.isSDKEnabled("com.amazonaws.mobileconnectors.amazonmobileanalytics")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.amazonaws.mobileconnectors.amazonmobileanalytics",
                "Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;->b()V");
        // Called both at the end of background setup and from resumeSessions, so a session can be
        // resumed more than once before any pause.
        client.resumeSession();
        stats.stopMeasure("Lcom/amazonaws/mobileconnectors/amazonmobileanalytics/SessionClient;->b()V");
    }
}
