/*
 * Registers itself with ActivityTracker as an AppLifecycleListener in its constructor. Each
 * lifecycle callback does nothing itself beyond handing HandlerDispatcher.runOnMainThread a task
 * built from this tracker and the callback's arguments. The static helpers, which take the tracker
 * as a parameter, read and set its state flags. Separately, the lifecycle field, handed out by
 * getLifecycleListener, reports straight to the IActivityAdListener: onShown on resume, and
 * onBeforeClose and onClose on pause and destroy of a finishing activity. showAdsFor and
 * clearAdsFor keep shownAds so that each web view is reported displayed once and closed once.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Follows the activities of one full-screen ad (the activity classes its identification names)
 * and turns their lifecycle into ad events: shown and displayed on resume, before-close when it
 * finishes, closed when it goes away.
 */
final class ActivityAdTracker implements AppLifecycleListener {
    /**
     * Prefixed with the class name so the key stays distinct from other entries saved in the same
     * Bundle.
     */
    private static final String STATE_KEY = ActivityAdTracker.class.getName() + ".changingConfigurations";

    private String sessionId;
    /**
     * Also serves as the identification: isTrackedActivity compares the activity's class name with
     * every value in it, and the network name for each report is read from it.
     */
    private JSONObject adJson;
    private IActivityAdListener listener;
    private SafeRunnable onShow;
    /**
     * Holds the web views already reported as displayed. View does not override equals, so
     * contains matches only the very same instance.
     */
    private final List<WebView> shownAds = new ArrayList<WebView>();
    private boolean created;
    private boolean inForeground;
    private boolean changingConfigurations;
    private boolean transitioning;
    private boolean visible;
    /**
     * Within this class, resumed is only ever set to true (by setInForeground) and created only by
     * markActivityCreated, and neither is reset here.
     */
    private boolean resumed;
    /**
     * The pause and destroy reports require isFinishing, so a configuration change or a move to
     * the background reports nothing. Every report needs a listener and a non-null adJson.
     */
    private final AppLifecycleListener lifecycle = new AdOptions() {
        @Override
        public void onActivityResumed(Activity activity) {
            if (listener != null) {
                listener.onShown(activity, adJson.optString(EventKeys.AD_NETWORK));
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (listener != null && activity.isFinishing()) {
                listener.onBeforeClose(activity, adJson.optString(EventKeys.AD_NETWORK));
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (listener != null && activity.isFinishing()) {
                listener.onClose(activity, adJson.optString(EventKeys.AD_NETWORK));
            }
        }
    };

    ActivityAdTracker(String sessionId, JSONObject adJson) {
        this.sessionId = sessionId;
        this.adJson = adJson;
        // Registration happens here, so callbacks can arrive before setListener or setOptions is
        // called.
        ActivityTracker.getInstance().addListener(this);
    }

    /**
     * Re-targets the tracker, keeping shownAds and all flags as they were.
     */
    void update(String sessionId, JSONObject adJson) {
        this.sessionId = sessionId;
        this.adJson = adJson;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    void setListener(IActivityAdListener listener) {
        this.listener = listener;
    }

    /**
     * onShow runs once for each newly displayed web view, just before the listener's
     * onAdDisplayed.
     */
    void setOptions(SafeRunnable onShow) {
        this.onShow = onShow;
    }

    /** The web views of the activity, where the ad's content is shown. */
    static List<WebView> getActivityAds(Activity activity) {
        List<WebView> webViews = new ArrayList<WebView>();
        // The search starts from the window's decor view, and a new list is filled on each call.
        ViewFinder.collectViews(activity.getWindow().getDecorView(), WebView.class, false, false, null, webViews);
        return webViews;
    }

    /** Reports each web view of the activity not reported yet as displayed. */
    void showAdsFor(Activity activity, List<WebView> webViews) {
        for (WebView webView : webViews) {
            // Skips views already in shownAds: given [A, B] and then [B, C], the first call
            // reports A and B and the second reports only C.
            if (!shownAds.contains(webView)) {
                shownAds.add(webView);
                if (onShow != null) {
                    onShow.run();
                }
                if (listener != null) {
                    listener.onAdDisplayed(adJson, webView, activity);
                }
            }
        }
    }

    /** Reports the activity's displayed web views as closed. */
    void clearAdsFor(Activity activity) {
        for (Iterator<WebView> it = shownAds.iterator(); it.hasNext(); ) {
            WebView webView = it.next();
            // Either test is enough: the web view was created with the activity as its context, or
            // it sits under the activity's decor view even when its context is a wrapper.
            if (webView.getContext() == activity || activity.getWindow().getDecorView() == webView.getRootView()) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking shownAds.
                it.remove();
                if (listener != null) {
                    listener.onAdClosed(adJson, webView, activity);
                }
            }
        }
    }

    /** Whether the identification names this activity's class. */
    static boolean isTrackedActivity(ActivityAdTracker tracker, Activity activity) {
        String name = activity.getClass().getName();
        // Any value under any key counts, so {"x": "com.example.AdActivity"} matches an activity
        // of class com.example.AdActivity. adJson must be non-null here.
        for (Iterator<String> keys = tracker.adJson.keys(); keys.hasNext(); ) {
            if (name.equals(tracker.adJson.optString(keys.next()))) {
                return true;
            }
        }
        return false;
    }

    static AppLifecycleListener getLifecycleListener(ActivityAdTracker tracker) {
        return tracker.lifecycle;
    }

    static String getStateKey() {
        return STATE_KEY;
    }

    static void markActivityCreated(ActivityAdTracker tracker) {
        tracker.created = true;
    }

    static void setInForeground(ActivityAdTracker tracker, boolean inForeground) {
        tracker.inForeground = inForeground;
        // Entering the foreground sets resumed for good, while leaving it clears only
        // inForeground.
        if (inForeground) {
            tracker.resumed = true;
        }
    }

    static void setChangingConfigurations(ActivityAdTracker tracker, boolean changing) {
        tracker.changingConfigurations = changing;
    }

    static boolean isChangingConfigurations(ActivityAdTracker tracker) {
        return tracker.changingConfigurations;
    }

    static void setTransitioning(ActivityAdTracker tracker, boolean transitioning) {
        tracker.transitioning = transitioning;
    }

    static void setActivityVisible(ActivityAdTracker tracker, boolean visible) {
        tracker.visible = visible;
    }

    /** A resume right after create: the first time the ad's activity shows. */
    static boolean isFirstResume(ActivityAdTracker tracker) {
        return tracker.transitioning;
    }

    static boolean hasResumedActivity(ActivityAdTracker tracker) {
        return tracker.inForeground;
    }

    /** Exit is reported only for an activity this tracker saw created and resumed. */
    static boolean shouldReportExit(ActivityAdTracker tracker) {
        // For example, a tracker that saw the activity created but never brought to the foreground
        // gives false, so no exit is reported.
        return tracker.created && tracker.resumed;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$1(this, activity, bundle));
    }

    @Override
    public void onAppSentToBackground(Activity activity) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$2(this, activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$3(this, activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$4(this, activity));
    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$5(this, activity));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$6(this, activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$7(this, activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$8(this, activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        HandlerDispatcher.runOnMainThread(new ActivityAdTracker$9(this, activity, bundle));
    }
}
