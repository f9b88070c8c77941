/*
 * Tracks viewability by hooking a pre-draw listener onto the activity window's decor view, so each
 * frame about to be drawn runs checkVisibility() from the base tracker. The root view is held
 * weakly. pause and resume remove or re-add the listener only when the paused state actually
 * changes, then defer to the superclass, and dispose detaches the listener before base cleanup.
 * The tracker reports a minimum visible percent of 100.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

final class PreDrawVisibilityTracker extends ViewabilityTracker {
    private static final String logTag = "p";

    @NonNull
    private final WeakReference<View> viewRef;
    @NonNull
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    // SafeDK instrumentation of the class initialization
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/p;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/p;-><clinit>()V");
            measuredStaticInit();
            startTimeStats.stopMeasure("Lcom/inmobi/ads/p;-><clinit>()V");
        }
    }

    public PreDrawVisibilityTracker(@NonNull final ViewabilityTracker.TrackerListener2 trackerListener,
                                    @NonNull Activity rootActivity) {
        super(trackerListener);

        // The decor view is the window's top view, so one listener sees pre-draw passes for the
        // whole hierarchy.
        final View rootView = rootActivity.getWindow().getDecorView();
        viewRef = new WeakReference<>(rootView);

        ViewTreeObserver observer = rootView.getViewTreeObserver();
        // Adding a listener to a dead observer throws IllegalStateException, so this logs and
        // leaves preDrawListener unset.
        if (!observer.isAlive()) {
            com.inmobi.commons.core.utilities.Logger.log(com.inmobi.commons.core.utilities.Logger.InternalLogLevel.INTERNAL,
                     logTag,
                     "Visibility Tracker was unable to track views because the root view tree observer was not alive");
        } else {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    checkVisibility();
                    // Returning true lets the frame draw; false would cancel it.
                    return true;
                }
            };
            observer.addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void pause() {
        // removing pre draw listener
        if (!isPaused()) {
            removePreDrawListener();
            super.pause();
        }
    }

    @Override
    public void resume() {
        // adding pre draw listener
        if (isPaused()) {
            addPreDrawListener();
            super.resume();
        }
    }

    private void addPreDrawListener() {
        View view = viewRef.get();
        if (view != null) {
            // The observer is fetched again rather than reused, because a view's observer can be
            // replaced after an earlier one dies.
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (!observer.isAlive()) {
                com.inmobi.commons.core.utilities.Logger.log(com.inmobi.commons.core.utilities.Logger.InternalLogLevel.INTERNAL,
                         logTag,
                         "Visibility Tracker was unable to track views because the root view " +
                         "tree observer was not alive");
            } else {
                observer.addOnPreDrawListener(preDrawListener);
            }
        }
    }

    private void removePreDrawListener() {
        View view = viewRef.get();
        if (view != null) {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
        }
    }

    @Override
    protected void dispose() {
        // Detaching first stops pre-draw callbacks from reaching a tracker the base class has
        // already disposed.
        removePreDrawListener();
        super.dispose();
    }

    static void measuredStaticInit() {}

    @Override
    protected void onViewableChanged() {
    }

    @Override
    protected int getMinVisiblePercent() {
        // Passes the full 100 percent as the base tracker's visibility threshold.
        return 100;
    }
}
