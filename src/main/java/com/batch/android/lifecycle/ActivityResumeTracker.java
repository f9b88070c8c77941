/*
 * Counts how many activities are currently resumed, so that hasResumedActivity can tell whether
 * any of them is on screen. The platform delivers lifecycle events to the on* callbacks. Each
 * callback logs its call and returns early when DexBridge reports the SDK disabled. Otherwise it
 * wraps the matching handle* method between StartTimeStats startMeasure and stopMeasure. Only the
 * resume and pause handlers act, incrementing and decrementing one shared AtomicInteger, so
 * callbacks on any thread update the same counter. hasResumedActivity reads that counter and
 * resets it to zero if it has gone below zero.
 */
package com.batch.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.batch.android.log.BatchLogger;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class keeping track of how many activities created by the application are resumed by the user at a given moment.
 */
public class ActivityResumeTracker implements Application.ActivityLifecycleCallbacks {


    //--- Lifecycle
    /**
     * Number of activities currently resumed
     */
    private AtomicInteger resumedCount = new AtomicInteger(0);

    /**
     * Runs after the field initializer, so resumedCount is already a zero counter whichever way
     * the check below goes; when the check passes, a measurement is begun that the public
     * constructor ends.
     */
    private ActivityResumeTracker(StartTimeStats startTimeStats) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;-><init>()V");
        // The counter is only recreated when this check passes. Otherwise the constructor returns
        // and resumedCount keeps its initial zero value.
        if (!DexBridge.startMeasureIfSDKEnabled("com.batch|Lcom/batch/android/m/b;-><init>()V")) {
            return;
        }
        resumedCount = new AtomicInteger(0);
    }

    public ActivityResumeTracker() {
        // A call to this(...) must be the first statement, so the log line is emitted inside the
        // argument expression, which is evaluated before the private constructor runs.
        this(logConstruction());
        // Ends the measurement keyed by the same string that the private constructor passed to
        // startMeasureIfSDKEnabled, once construction has completed.
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/m/b;-><init>()V");
    }

    // Logs the construction before delegating to the measured constructor
    private static StartTimeStats logConstruction() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;-><init>()V");
        // The returned instance only fills the private constructor's parameter, which that
        // constructor never reads.
        return StartTimeStats.getInstance();
    }

    //--- Tracking
    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
        // When the SDK is reported disabled, the handler is skipped entirely, so no measurement is
        // started and nothing needs stopping; every callback below follows the same order of log,
        // check, start, handle and stop.
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/m/b;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
        // The measurement brackets only the handler call; if handleActivityCreated throws, the
        // stopMeasure on the next line is not reached.
        handleActivityCreated(activity, savedInstanceState);
        instance.stopMeasure("Lcom/batch/android/m/b;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;->onActivityStarted(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/m/b;->onActivityStarted(Landroid/app/Activity;)V");
        handleActivityStarted(activity);
        instance.stopMeasure("Lcom/batch/android/m/b;->onActivityStarted(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;->onActivityResumed(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/m/b;->onActivityResumed(Landroid/app/Activity;)V");
        // Besides onActivityPaused, this is the only callback whose handler changes state, and it
        // runs only while the SDK check passes; a resume skipped here followed by a pause counted
        // later leaves the counter one lower, for example 0 becomes -1.
        handleActivityResumed(activity);
        instance.stopMeasure("Lcom/batch/android/m/b;->onActivityResumed(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;->onActivityPaused(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/m/b;->onActivityPaused(Landroid/app/Activity;)V");
        handleActivityPaused(activity);
        instance.stopMeasure("Lcom/batch/android/m/b;->onActivityPaused(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;->onActivityStopped(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/m/b;->onActivityStopped(Landroid/app/Activity;)V");
        handleActivityStopped(activity);
        instance.stopMeasure("Lcom/batch/android/m/b;->onActivityStopped(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivitySaveInstanceState(final Activity activity, final Bundle outState) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/m/b;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
        handleActivitySaveInstanceState(activity, outState);
        instance.stopMeasure("Lcom/batch/android/m/b;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/m/b;->onActivityDestroyed(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch", "Lcom/batch/android/m/b;->onActivityDestroyed(Landroid/app/Activity;)V");
        handleActivityDestroyed(activity);
        instance.stopMeasure("Lcom/batch/android/m/b;->onActivityDestroyed(Landroid/app/Activity;)V");
    }

    /**
     * Empty, like the other handlers that do nothing; the class and these methods are public and
     * non-final, so subclasses can override them, and the events reach them only through the gated
     * on* callbacks unless the methods are called directly.
     */
    public void handleActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void handleActivityStarted(Activity activity) {
    }

    public void handleActivityResumed(Activity activity) {
        // incrementAndGet is atomic, so concurrent resumes on different threads each add exactly
        // one; two activities resumed and not yet paused give 2.
        resumedCount.incrementAndGet();
    }

    public void handleActivityPaused(Activity activity) {
        // Paired with the increment above: resuming and then pausing the same activity returns the
        // count to the value it had before.
        resumedCount.decrementAndGet();
    }

    public void handleActivityStopped(Activity activity) {
    }

    public void handleActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void handleActivityDestroyed(Activity activity) {
    }

    /**
     * Return true if there's a resumed activity currently on screen
     *
     * @return true if at least one activity is resumed
     */
    public boolean hasResumedActivity() {
        // Takes a single snapshot of the counter; 0 means no resumed activity, and any positive
        // value means at least one.
        int count = this.resumedCount.get();

        // If we somehow have a negative activity count, reset & log an error
        if (count < 0) {
            BatchLogger.error(true, "Batch's Activity resume counter is < 0. Something went wrong at some point with the activity lifecycles.");
            // Re-reads the counter and answers from it if another thread has already brought it
            // back to zero or above; otherwise it tries to swap the observed negative value for 0.
            // compareAndSet fails if the counter changed since the read: for example, -2 is read
            // but a resume makes it -1, so the loop reads -1 and tries again.
            do {
                count = this.resumedCount.get();
                if (count >= 0) {
                    return count != 0;
                }
            } while (!this.resumedCount.compareAndSet(count, 0));

            // Reached only after the reset to 0 succeeded, and with the counter at 0 no activity
            // counts as resumed.
            return false;
        }

        // Any positive count, for example 1 or 3, means at least one activity is resumed.
        return count != 0;
    }

}
