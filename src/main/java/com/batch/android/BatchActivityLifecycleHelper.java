/*
 * Forwards activity lifecycle events to Batch: started, stopped and destroyed activities go to
 * Batch.onStart, Batch.onStop and Batch.onDestroy. Created, paused, resumed and
 * save-instance-state events do nothing. Every on* callback follows one pattern: log the call,
 * return without work when DexBridge reports com.batch disabled, then wrap the matching handle*
 * method between StartTimeStats startMeasure and stopMeasure using the same method key. The
 * handle* methods are public, so calling them directly skips the log, the disabled check and the
 * timing.
 */
package com.batch.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.batch.android.annotation.PublicApi;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@TargetApi(14)
@PublicApi
public class BatchActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks
{
    /**
     * The StartTimeStats parameter only distinguishes this overload from the public constructor;
     * it is not used.
     */
    private BatchActivityLifecycleHelper(StartTimeStats stats)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.batch|Lcom/batch/android/BatchActivityLifecycleHelper;-><init>()V");
    }

    public BatchActivityLifecycleHelper()
    {
        // logExecution is evaluated as the argument of this(...), so the log line comes before the
        // private constructor's measurement starts; the measurement is stopped once delegation
        // returns.
        this(logExecution("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;-><init>()V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;-><init>()V");
    }

    // Logs the execution before delegating to the measuring constructor
    private static StartTimeStats logExecution(String message)
    {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    /**
     * No work on creation; onActivityCreated still logs and times this empty call.
     */
    public void handleActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    public void handleActivityDestroyed(Activity activity)
    {
        // Passes the destroyed activity to Batch; this handler and the start and stop handlers are
        // the only ones with an effect.
        Batch.onDestroy(activity);
    }

    public void handleActivityPaused(Activity activity)
    {

    }

    public void handleActivityResumed(Activity activity)
    {

    }

    public void handleActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    public void handleActivityStarted(Activity activity)
    {
        // Runs for every activity started while the SDK is enabled; starts skipped by the disabled
        // check are not replayed later.
        Batch.onStart(activity);
    }

    public void handleActivityStopped(Activity activity)
    {
        // Like the start handler, stops seen while the SDK is disabled never reach Batch.onStop,
        // so Batch can receive unpaired start or stop calls if the enabled state changes in
        // between.
        Batch.onStop(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
        // When the SDK is disabled the callback returns after logging, so neither the measurement
        // nor the handler runs.
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // startMeasure takes the SDK name plus the method key; stopMeasure below is given the
        // identical key string.
        instance.startMeasure("com.batch",
                "Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
        // savedInstanceState is null on a fresh creation, which has no effect here since the
        // handler ignores it.
        handleActivityCreated(activity, savedInstanceState);
        instance.stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityDestroyed(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityDestroyed(Landroid/app/Activity;)V");
        handleActivityDestroyed(activity);
        instance.stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityDestroyed(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityPaused(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityPaused(Landroid/app/Activity;)V");
        // handleActivityPaused is empty, so this measurement covers only the call itself.
        handleActivityPaused(activity);
        instance.stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityPaused(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityResumed(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityResumed(Landroid/app/Activity;)V");
        handleActivityResumed(activity);
        instance.stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityResumed(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/BatchActivityLifecycleHelper;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
        // outState is passed through untouched; the handler neither reads nor writes it.
        handleActivitySaveInstanceState(activity, outState);
        instance.stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityStarted(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityStarted(Landroid/app/Activity;)V");
        // stopMeasure runs only if the handler returns normally; an exception from Batch.onStart
        // propagates without it.
        handleActivityStarted(activity);
        instance.stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityStarted(Landroid/app/Activity;)V");
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityStopped(Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.batch"))
        {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.batch",
                "Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityStopped(Landroid/app/Activity;)V");
        // Mirrors onActivityStarted with the stop key, so each enabled start and stop gets its own
        // measurement.
        handleActivityStopped(activity);
        instance.stopMeasure("Lcom/batch/android/BatchActivityLifecycleHelper;->onActivityStopped(Landroid/app/Activity;)V");
    }
}
