/*
 * Wraps a ViewableAd so that a native video ad's viewability and playback events are reported to
 * an IAS ad session, while every overridden method still reaches the wrapped ad. createAdSession
 * builds the session up front. trackImpression then registers the video container, its sibling
 * overlay views and a volume observer, marks the session ready and reports tracking started. After
 * that, onAdEvent maps each player event onto session calls and stopTracking ends the session.
 * Reporting failures are logged and sent to telemetry, and the wrapped ad is called in a finally
 * block regardless, so a failure never keeps it from being notified.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.core.telemetry.ExceptionEvent;
import com.inmobi.commons.core.telemetry.TelemetryComponent;
import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.info.AudioInfo;
import com.inmobi.commons.sdk.SdkInfo;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiPimBridge;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 * Instances receive a session built by createAdSession. That one session object is the target of
 * every later registration and event call, and the activity is held only weakly.
 */
class AvidAdTracker extends ViewabilityTrackerBase {
    private static final String LOG_TAG = "r";

    /**
     * Session that every bridge call in this class targets. It is fixed at construction and never
     * replaced, so stopTracking ends the same session that trackImpression started.
     */
    @NonNull
    private final com.aldevio.avid.library.a.i.e adSession;
    /**
     * Held weakly so the tracker does not keep the activity alive. registerAdView and
     * unregisterVolumeObserver return early once it has been cleared or collected.
     */
    @NonNull
    private final WeakReference<Activity> activityRef;
    /**
     * Stays null until registerAdView finds a video container. While it is unset, stopTracking and
     * the paused event hand the session a null view.
     */
    @Nullable
    private WeakReference<View> videoViewRef;
    /**
     * Wrapped ad that every overridden method delegates to, whether or not the library calls made
     * before the delegation succeeded.
     */
    @NonNull
    private final ViewableAd viewableAd;
    /**
     * Created once by registerVolumeObserver and dropped by destroy. While it is non-null, an
     * unmute reports the real device volume, and mute and unmute toggle its muted flag.
     */
    @Nullable
    private VolumeObserver volumeObserver;

    // SafeDK measures class initialization only while the InMobi SDK is enabled
    static {
        com.safedk.android.utils.Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/r;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/r;-><clinit>()V");
            // bridgeStaticInit has an empty body, so the measured span covers only the call
            // itself.
            bridgeStaticInit();
            instance.stopMeasure("Lcom/inmobi/ads/r;-><clinit>()V");
        }
    }

    /**
     * Builds the session before any tracker exists. It creates a session context carrying the SDK
     * version and true, then registers a null view with the activity when the context is one, or
     * with a null activity otherwise. Each content URL in the set is then added in iteration
     * order, and an empty set adds none. With the library disabled, every bridge here returns
     * early and the caller gets whatever bridgeCreateSession produced for that case.
     */
    @NonNull
    static com.aldevio.avid.library.a.i.e createAdSession(
            @NonNull Context context,
            @NonNull Set<String> contentUrlSet) {
        com.aldevio.avid.library.a.i.e adSession = bridgeCreateSession(context,
                bridgeNewSessionContext(SdkInfo.getVersion(), true));

        if (context instanceof Activity) {
            bridgeRegisterAdView(adSession, null, (Activity) context);
        } else {
            bridgeRegisterAdView(adSession, null, null);
        }

        for (String contentUrl : contentUrlSet) {
            bridgeAddContentUrl(adSession, contentUrl);
        }
        return adSession;
    }

    /**
     * The ad arrives twice: nativeVideoAd goes to the base class constructor, while viewableAd
     * receives all delegated calls. registerAdView and stopTracking expect getAd() to be a
     * NativeVideoAd.
     */
    AvidAdTracker(@NonNull Activity activity, @NonNull final ViewableAd viewableAd, @NonNull NativeVideoAd nativeVideoAd, @NonNull com.aldevio.avid.library.a.i.e adSession) {
        super(nativeVideoAd);
        this.activityRef = new WeakReference<>(activity);
        this.viewableAd = viewableAd;
        this.adSession = adSession;
    }

    /**
     * The view accessors add no tracking; they return the wrapped ad's views unchanged.
     */
    @Nullable
    @Override
    public View getAdView() {
        return this.viewableAd.getAdView();
    }

    @Nullable
    @Override
    public View getAdViewWithParent(View parent, ViewGroup root, boolean attachToRoot) {
        return this.viewableAd.getAdViewWithParent(parent, root, attachToRoot);
    }

    @Nullable
    @Override
    public View getOverlayView() {
        return this.viewableAd.getOverlayView();
    }

    /**
     * Marks the session ready through the notifier from bridgeGetReadyNotifier. A null notifier,
     * which is what the bridge returns with the library disabled, skips the call. Exceptions are
     * swallowed here, so a failure does not stop trackImpression from going on to report tracking
     * started.
     */
    private void startSessionTracking() {
        try {
            if (null != bridgeGetReadyNotifier(this.adSession)) {
                bridgeRecordReady(bridgeGetReadyNotifier(this.adSession));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reporting happens only when the impression state says it should track. The steps run in a
     * fixed order: register the ad view and volume observer, mark the session ready, then report
     * tracking started through the playback listener. The overlay's child views are registered
     * later on the main thread, not inside this sequence. The wrapped ad's trackImpression always
     * runs last with the same arguments.
     */
    @Override
    public void trackImpression(@NonNull ViewabilityEvents.ImpressionState impressionState, @Nullable View... clickViews) {
        try {
            if (impressionState.shouldTrack()) {
                registerAdView();
                startSessionTracking();
                if (null != bridgeGetPlaybackListener(adSession)) {
                    bridgeTrackingStarted(bridgeGetPlaybackListener(adSession));
                }
            }
        } catch (Exception ex) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    LOG_TAG, "Exception in startTrackingForImpression with message : " + ex.getMessage());
            TelemetryComponent.getInstance().trackEvent(new ExceptionEvent(ex));
        } finally {
            viewableAd.trackImpression(impressionState, clickViews);
        }
    }

    /**
     * When the ad will replace its bidder, the session is left running and only the volume
     * observer is removed. Otherwise the current video view (null if none was registered or it was
     * collected) is handed to the session before the session is stopped. Any exception, including
     * a ClassCastException if getAd() is not a NativeVideoAd, is logged and sent to telemetry, and
     * the wrapped ad's stopTracking still runs.
     */
    @Override
    public void stopTracking() {
        try {
            boolean willReplaceBidder = ((NativeVideoAd) getAd()).willReplaceBidder();
            if(!willReplaceBidder) {
            bridgeUpdateVideoView(adSession, (null == videoViewRef) ? null : videoViewRef.get());
            bridgeStopSession(adSession);
            Logger.log(Logger.InternalLogLevel.INTERNAL, LOG_TAG, "Unregistered VideoView to IAS AdSession : "+ adSession.hashCode());
            }
            // Runs in both branches, but an exception thrown above skips it.
            unregisterVolumeObserver();
        } catch (Exception ex) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    LOG_TAG, "Exception in stopTrackingForImpression with message : " + ex.getMessage());
            TelemetryComponent.getInstance().trackEvent(new ExceptionEvent(ex));
        } finally {
            viewableAd.stopTracking();
        }
    }

    /**
     * Needs both a video container and an overlay that is a ViewGroup; otherwise nothing is
     * registered. The walk is posted to the main looper so the view hierarchy is read on the UI
     * thread. When registerAdView itself runs on the main thread, the walk runs after it returns,
     * and so after the container has been registered with the session.
     */
    private void scheduleChildViewRegistration(final NativeStrandVideoWrapper videoContainer) {
        final View overlayView = getOverlayView();
        if (null == videoContainer || null == overlayView || !(overlayView instanceof ViewGroup)) {
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                registerChildViews((ViewGroup) overlayView, videoContainer);
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Depth-first walk that registers every descendant of the overlay except the video container.
     * The container's subtree is skipped as well, because recursion happens only inside the
     * non-container branch. Example: an overlay holding [container(surface), frame(button, text)]
     * registers frame, button and text in that order, and neither the container nor its surface. A
     * group with no children is registered but not entered.
     */
    private void registerChildViews(ViewGroup viewGroup, NativeStrandVideoWrapper videoContainer) {
        int totalChildCount = viewGroup.getChildCount();
        for (int i = 0; i < totalChildCount; i++) {   //getting the child view of view
            View child = viewGroup.getChildAt(i);
            if (!child.equals(videoContainer)) {
                bridgeRegisterChildView(adSession, child);
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                    registerChildViews((ViewGroup) child, videoContainer);
                }
            }
        }
    }

    /**
     * Returns without registering if the activity is gone, the ad is not a NativeVideoAd, or the
     * ad has no video container. The container is cast to NativeStrandVideoWrapper, so any other
     * view type throws into the caller's catch. This runs from trackImpression and again on
     * AD_EVENT_VIDEO_RESUME_INLINE. Each run replaces videoViewRef, reschedules the child walk and
     * re-registers the view with the session, while the volume observer is added only while none
     * exists.
     */
    private void registerAdView() {
        Activity lifecycleActivity = activityRef.get();
        if (lifecycleActivity == null || !(getAd() instanceof NativeVideoAd))
            return;

        NativeStrandVideoWrapper videoContainer = (NativeStrandVideoWrapper) getAd().getVideoContainerView();
        if (null != videoContainer) {
            videoViewRef = new WeakReference<View>(videoContainer);
            scheduleChildViewRegistration(videoContainer);
            bridgeRegisterAdView(adSession, videoViewRef.get(), lifecycleActivity);
            registerVolumeObserver(lifecycleActivity);
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    LOG_TAG, "Registered ad view with AVID Video AdSession " + adSession.hashCode());
        }
    }

    /**
     * Returns early if an observer already exists, so repeated registerAdView calls add at most
     * one. It watches Settings.System.CONTENT_URI with descendants included, so any system setting
     * change fires onChange, which then filters by comparing volumes. The observer gets the
     * application context rather than the activity.
     */
    private void registerVolumeObserver(@NonNull Activity activity){
        if (volumeObserver != null) return;
        volumeObserver = new VolumeObserver(activity.getApplicationContext(), this);
        inMobiPimBridge.contentResolverRegisterContentObserver(activity.getContentResolver(),
                Settings.System.CONTENT_URI, true, volumeObserver);
    }

    /**
     * Unregistering needs the activity's content resolver, so nothing is unregistered once the
     * activity reference has been cleared or collected.
     */
    private void unregisterVolumeObserver(){
        Activity activity = activityRef.get();
        if (activity == null || volumeObserver == null) return;
        activity.getContentResolver().unregisterContentObserver(volumeObserver);
    }

    /**
     * VolumeObserver calls this when the device volume differs from its last reading and the ad is
     * not muted. The value is forwarded unchanged, boxed to Integer, and nothing is sent when
     * there is no playback listener, as with the library disabled.
     */
    private void onVolumeChanged(int volume) {
        try {
            if (null != bridgeGetPlaybackListener(adSession)) {
                Logger.log(Logger.InternalLogLevel.INTERNAL,
                        LOG_TAG, "Sending volumeChange to IAS AdSession(" + adSession.hashCode() + ") with volume - " + volume);
                bridgeVolumeChange(bridgeGetPlaybackListener(adSession), volume);
            }
        } catch (Exception ex) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    LOG_TAG, "Exception in onVolumeChange with message : " + ex.getMessage());
            TelemetryComponent.getInstance().trackEvent(new ExceptionEvent(ex));
        }
    }

    /**
     * Every event, including AD_EVENT_VIDEO_RESUME_INLINE, is acted on only when a playback
     * listener exists; otherwise only the wrapped ad is notified. Play, play-completed,
     * enter-fullscreen and exit-fullscreen each make two listener calls in a fixed order. Events
     * not listed fall to default and send nothing.
     */
    @Override
    public void onAdEvent(final ViewableAd.AdEvent event) {
        try {
            if (null != bridgeGetPlaybackListener(adSession)) {
                Logger.log(Logger.InternalLogLevel.INTERNAL,
                        LOG_TAG, "Sending event (" + event + ") to IAS AdSession : " + adSession.hashCode());
                switch (event) {
                    case AD_EVENT_VIDEO_PAUSED:
                        bridgePaused(bridgeGetPlaybackListener(adSession));
                        // A pause also re-sends the current video view, which is null if none was
                        // registered or it has been collected.
                        bridgeUpdateVideoView(adSession, (null == videoViewRef) ? null : videoViewRef.get());
                        break;
                    case AD_EVENT_VIDEO_PLAYED:
                        bridgePlayed(bridgeGetPlaybackListener(adSession));
                        bridgePlayedFollowUp(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_RESUMED:
                        bridgeResumed(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_SKIPPED:
                        bridgeSkipped(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_QUARTILE_1:
                        bridgeQuartile1(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_QUARTILE_2:
                        bridgeQuartile2(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_QUARTILE_3:
                        bridgeQuartile3(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_IMPRESSION_RECORDED:
                        bridgeImpression(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_PLAY_COMPLETED:
                        bridgePlayCompleted(bridgeGetPlaybackListener(adSession));
                        bridgePlayCompletedFollowUp(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_CLOSED:
                        bridgeClosed(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_MUTE:
                    case AD_EVENT_VIDEO_UNMUTE:
                        // Mute always reports 0. Unmute reports the device volume read through the
                        // activity when an observer exists, and 1 otherwise. For example, unmuting
                        // at device volume 6 sends 6 with an observer and 1 without one.
                        bridgeVolumeChange(bridgeGetPlaybackListener(adSession),
                                event == ViewableAd.AdEvent.AD_EVENT_VIDEO_MUTE ? 0 :
                                (volumeObserver != null
                                        ? AudioInfo.getVolume(activityRef.get())
                                        : 1));
                        // The flag stops VolumeObserver from forwarding system volume changes
                        // while muted. Its lastVolume keeps updating meanwhile, so the unmute
                        // value above comes from a fresh read, not from the observer.
                        if (volumeObserver != null) {
                            volumeObserver.muted = (event == ViewableAd.AdEvent.AD_EVENT_VIDEO_MUTE);
                        }
                        break;
                    case AD_EVENT_ENTER_FULLSCREEN:
                        bridgeEnterFullscreen(bridgeGetPlaybackListener(adSession));
                        bridgeEnterFullscreenFollowUp(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_EXIT_FULLSCREEN:
                        bridgeExitFullscreen(bridgeGetPlaybackListener(adSession));
                        bridgeExitFullscreenFollowUp(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_ERROR:
                        // The event carries no detail, so the same fixed message is reported for
                        // every video error.
                        bridgePlayerError(bridgeGetPlaybackListener(adSession), "Unknown Player error");
                        break;
                    case AD_EVENT_CLICK_THRU:
                        bridgeClickThru(bridgeGetPlaybackListener(adSession));
                        break;
                    case AD_EVENT_VIDEO_RESUME_INLINE:
                        // Re-registers the ad view, refreshing videoViewRef and the view held by
                        // the session; like every case, this runs only when a playback listener
                        // exists.
                        registerAdView();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception ex) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    LOG_TAG, "Exception in onAdEvent with message : " + ex.getMessage());
            TelemetryComponent.getInstance().trackEvent(new ExceptionEvent(ex));
        } finally {
            viewableAd.onAdEvent(event);
        }
    }

    /**
     * Runs the base destroy first, then clears both weak references and drops the observer
     * reference. Once activityRef is cleared, later registerAdView and unregisterVolumeObserver
     * calls return early. The wrapped ad is destroyed last, even if clearing fails.
     */
    @Override
    public void destroy() {
        super.destroy();
        try {
            activityRef.clear();
            if (null != videoViewRef) {
                videoViewRef.clear();
            }
            volumeObserver = null;
        } catch (Exception ex) {
            Logger.log(Logger.InternalLogLevel.INTERNAL,
                    LOG_TAG, "Exception in destroy with message : " + ex.getMessage());
            TelemetryComponent.getInstance().trackEvent(new ExceptionEvent(ex));
        } finally {
            viewableAd.destroy();
        }
    }

    // The bridge methods below forward to the IAS library through SafeDK, which skips the call while that SDK is disabled.

    public static void bridgeVolumeChange(com.aldevio.avid.library.a.g.a listener, Integer volume) {
        // Takes an Integer: onVolumeChanged boxes the observer's reading, and onAdEvent passes 0,
        // the device volume or 1. As in each bridge, start and stop use the same label string. An
        // exception from the library call skips stopMeasure and propagates to the calling instance
        // method's catch.
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->a(Ljava/lang/Integer;)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->a(Ljava/lang/Integer;)V");
        listener.a(volume);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->a(Ljava/lang/Integer;)V");
    }

    /**
     * onAdEvent uses this for AD_EVENT_VIDEO_ERROR, always with the same fixed message.
     */
    public static void bridgePlayerError(com.aldevio.avid.library.a.g.a listener, String message) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->a(Ljava/lang/String;)V");
        listener.a(message);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->a(Ljava/lang/String;)V");
    }

    /**
     * onAdEvent calls this right after bridgePlayCompleted for AD_EVENT_VIDEO_PLAY_COMPLETED.
     */
    public static void bridgePlayCompletedFollowUp(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->e()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->e()V");
        listener.e();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->e()V");
    }

    /**
     * First of the two calls onAdEvent makes on AD_EVENT_VIDEO_PLAY_COMPLETED.
     */
    public static void bridgePlayCompleted(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->f()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->f()V");
        listener.f();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->f()V");
    }

    /**
     * Forwarded by onAdEvent for AD_EVENT_CLICK_THRU.
     */
    public static void bridgeClickThru(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->g()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->g()V");
        listener.g();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->g()V");
    }

    /**
     * Sent for AD_EVENT_VIDEO_QUARTILE_1; quartiles 2 and 3 go through the next two bridges.
     */
    public static void bridgeQuartile1(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->h()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->h()V");
        listener.h();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->h()V");
    }

    /**
     * Sent for AD_EVENT_VIDEO_QUARTILE_2.
     */
    public static void bridgeQuartile2(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->i()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->i()V");
        listener.i();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->i()V");
    }

    /**
     * Sent for AD_EVENT_VIDEO_QUARTILE_3.
     */
    public static void bridgeQuartile3(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->j()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->j()V");
        listener.j();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->j()V");
    }

    /**
     * Sent on AD_EVENT_VIDEO_PAUSED, before onAdEvent re-sends the video view.
     */
    public static void bridgePaused(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->k()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->k()V");
        listener.k();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->k()V");
    }

    /**
     * Sent on AD_EVENT_VIDEO_RESUMED.
     */
    public static void bridgeResumed(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->l()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->l()V");
        listener.l();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->l()V");
    }

    /**
     * First of the two calls for AD_EVENT_ENTER_FULLSCREEN.
     */
    public static void bridgeEnterFullscreen(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->m()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->m()V");
        listener.m();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->m()V");
    }

    /**
     * Second call for AD_EVENT_EXIT_FULLSCREEN, made after bridgeExitFullscreen.
     */
    public static void bridgeExitFullscreenFollowUp(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->n()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->n()V");
        listener.n();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->n()V");
    }

    /**
     * Receives the notifier from bridgeGetReadyNotifier. startSessionTracking calls it once for
     * each impression that should be tracked.
     */
    public static void bridgeRecordReady(com.aldevio.avid.library.a.c.a notifier) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/c/a;->o_()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/c/a;->o_()V");
        notifier.o_();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/c/a;->o_()V");
    }

    /**
     * Sent on AD_EVENT_CLOSED.
     */
    public static void bridgeClosed(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->o()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->o()V");
        listener.o();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->o()V");
    }

    /**
     * Sent on AD_EVENT_VIDEO_SKIPPED.
     */
    public static void bridgeSkipped(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->p()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->p()V");
        listener.p();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->p()V");
    }

    /**
     * Sent on AD_EVENT_IMPRESSION_RECORDED.
     */
    public static void bridgeImpression(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->p_()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->p_()V");
        listener.p_();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->p_()V");
    }

    /**
     * Second call for AD_EVENT_ENTER_FULLSCREEN, made after bridgeEnterFullscreen.
     */
    public static void bridgeEnterFullscreenFollowUp(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->q()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->q()V");
        listener.q();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->q()V");
    }

    /**
     * First of the two calls for AD_EVENT_VIDEO_PLAYED.
     */
    public static void bridgePlayed(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->q_()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->q_()V");
        listener.q_();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->q_()V");
    }

    /**
     * First of the two calls for AD_EVENT_EXIT_FULLSCREEN.
     */
    public static void bridgeExitFullscreen(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->r()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->r()V");
        listener.r();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->r()V");
    }

    /**
     * trackImpression calls this after the session has been marked ready.
     */
    public static void bridgeTrackingStarted(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->r_()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->r_()V");
        listener.r_();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->r_()V");
    }

    /**
     * Second call for AD_EVENT_VIDEO_PLAYED, made after bridgePlayed.
     */
    public static void bridgePlayedFollowUp(com.aldevio.avid.library.a.g.a listener) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/g/a;->s_()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/g/a;->s_()V");
        listener.s_();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/g/a;->s_()V");
    }

    /**
     * With the library off, this returns whatever DexBridge.generateEmptyObject builds for the
     * session type. In that case sessionContext, which bridgeNewSessionContext returns as null, is
     * never read.
     */
    public static com.aldevio.avid.library.a.i.e bridgeCreateSession(Context context,
            com.aldevio.avid.library.a.i.g sessionContext) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/c;->c(Landroid/content/Context;Lcom/aldevio/avid/library/a/i/g;)Lcom/aldevio/avid/library/a/i/e;");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return (com.aldevio.avid.library.a.i.e) DexBridge.generateEmptyObject("Lcom/aldevio/avid/library/a/i/e;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio",
                "Lcom/aldevio/avid/library/a/i/c;->c(Landroid/content/Context;Lcom/aldevio/avid/library/a/i/g;)Lcom/aldevio/avid/library/a/i/e;");
        com.aldevio.avid.library.a.i.e session = com.aldevio.avid.library.a.i.c.c(context, sessionContext);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/c;->c(Landroid/content/Context;Lcom/aldevio/avid/library/a/i/g;)Lcom/aldevio/avid/library/a/i/e;");
        return session;
    }

    /**
     * Called with a possibly null view from stopTracking and on pause.
     */
    public static void bridgeUpdateVideoView(com.aldevio.avid.library.a.i.e session, View view) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/e;->a(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/i/e;->a(Landroid/view/View;)V");
        session.a(view);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/e;->a(Landroid/view/View;)V");
    }

    /**
     * createAdSession calls this once for each URL in its set.
     */
    public static void bridgeAddContentUrl(com.aldevio.avid.library.a.i.e session, String contentUrl) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/e;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/i/e;->a(Ljava/lang/String;)V");
        session.a(contentUrl);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/e;->a(Ljava/lang/String;)V");
    }

    /**
     * createAdSession calls this with a null view; registerAdView later calls it with the video
     * container and a live activity.
     */
    public static void bridgeRegisterAdView(com.aldevio.avid.library.a.i.e session, View view,
            Activity activity) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/e;->a(Landroid/view/View;Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio",
                "Lcom/aldevio/avid/library/a/i/e;->a(Landroid/view/View;Landroid/app/Activity;)V");
        session.a(view, activity);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/e;->a(Landroid/view/View;Landroid/app/Activity;)V");
    }

    /**
     * Receives each overlay descendant from registerChildViews, on the main thread.
     */
    public static void bridgeRegisterChildView(com.aldevio.avid.library.a.i.e session, View view) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/e;->b(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/i/e;->b(Landroid/view/View;)V");
        session.b(view);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/e;->b(Landroid/view/View;)V");
    }

    /**
     * Within this class, only stopTracking calls this, and only when the ad will not replace its
     * bidder.
     */
    public static void bridgeStopSession(com.aldevio.avid.library.a.i.e session) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/e;->b()V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/i/e;->b()V");
        session.b();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/e;->b()V");
    }

    /**
     * Returns null with the library off; startSessionTracking treats null as nothing to notify.
     */
    public static com.aldevio.avid.library.a.c.a bridgeGetReadyNotifier(com.aldevio.avid.library.a.i.e session) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/e;->c()Lcom/aldevio/avid/library/a/c/a;");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio",
                "Lcom/aldevio/avid/library/a/i/e;->c()Lcom/aldevio/avid/library/a/c/a;");
        com.aldevio.avid.library.a.c.a notifier = session.c();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/e;->c()Lcom/aldevio/avid/library/a/c/a;");
        return notifier;
    }

    /**
     * Returns null with the library off. Every event path checks for null first, so a disabled
     * library turns all playback reporting into a no-op.
     */
    public static com.aldevio.avid.library.a.g.a bridgeGetPlaybackListener(com.aldevio.avid.library.a.i.e session) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/e;->d()Lcom/aldevio/avid/library/a/g/a;");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio",
                "Lcom/aldevio/avid/library/a/i/e;->d()Lcom/aldevio/avid/library/a/g/a;");
        com.aldevio.avid.library.a.g.a listener = session.d();
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/e;->d()Lcom/aldevio/avid/library/a/g/a;");
        return listener;
    }

    /**
     * createAdSession passes the SDK version and true. With the library off the result is null,
     * and bridgeCreateSession does not read it.
     */
    public static com.aldevio.avid.library.a.i.g bridgeNewSessionContext(String version,
            boolean flag) {
        com.safedk.android.utils.Logger.d("IntegralAdScience|SafeDK: Call> Lcom/aldevio/avid/library/a/i/g;-><init>(Ljava/lang/String;Z)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/a/i/g;-><init>(Ljava/lang/String;Z)V");
        com.aldevio.avid.library.a.i.g sessionContext = new com.aldevio.avid.library.a.i.g(version, flag);
        instance.stopMeasure("Lcom/aldevio/avid/library/a/i/g;-><init>(Ljava/lang/String;Z)V");
        return sessionContext;
    }

    /**
     * Empty body; the static initializer only measures the call to it.
     */
    static void bridgeStaticInit() {}

    /**
     * Watches system settings and reports each new volume reading to the tracker unless muted. It
     * holds the tracker weakly and only the application context strongly, so the registration
     * keeps neither the tracker nor the activity alive.
     */
    private static final class VolumeObserver
            extends ContentObserver {
        /**
         * Last volume read. It starts at -1, so the first reading other than -1 counts as a
         * change.
         */
        private int lastVolume;
        private Context context;
        /**
         * Set by the tracker's mute and unmute events. While it is true, readings still update
         * lastVolume but are not forwarded.
         */
        private boolean muted;
        private WeakReference<AvidAdTracker> adRef;

        VolumeObserver(Context context, AvidAdTracker adTracker) {
            // new Handler() binds to the looper of the constructing thread, which is the thread
            // registerAdView ran on, and onChange is delivered there. That thread must have a
            // Looper or construction throws.
            super(new Handler());
            this.context = context;
            this.lastVolume = -1;
            this.muted = false;
            this.adRef = new WeakReference<>(adTracker);
        }

        /**
         * Fires for any system setting change, so comparing volumes filters out the unrelated
         * ones. Example: readings 5, 5, 7 forward only 5 and 7. If muted is true when 7 arrives,
         * lastVolume becomes 7 and nothing is sent. A collected tracker also means nothing is
         * sent.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Context currentContext = this.context;
            if (null != currentContext) {
                int volume = AudioInfo.getVolume(currentContext);
                if (volume != lastVolume) {
                    lastVolume = volume;
                    AvidAdTracker adTracker = this.adRef.get();
                    if(!muted && adTracker != null){
                        adTracker.onVolumeChanged(volume);
                    }
                }
            }
        }
    }
}
