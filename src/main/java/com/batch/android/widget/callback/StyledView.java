/*
 * A plain View that takes style properties as a string map through StyleTarget and passes them to
 * StyleUtils.applyStyle. The public constructor logs and fetches StartTimeStats, and the private
 * one starts a measurement in its super call that it stops after View's constructor returns. When
 * DexBridge reports "com.batch" disabled, styling is skipped and the view measures as 0 by 0.
 */
package com.batch.android.widget.callback;

import android.content.Context;
import android.view.View;

import com.batch.android.widget.blur.StyleUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class StyledView extends View implements StyleTarget
{
    /* -------------------------------------------------------------------------------------------------------------------------------------------
     * Public
     * -------------------------------------------------------------------------------------------------------------------------------------------
     */

    public StyledView(Context context)
    {
        // The stats instance is fetched before delegation, so it is at hand to stop the
        // measurement that the private constructor's super argument starts.
        this(context, logConstruction("Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/c;-><init>(Landroid/content/Context;)V"));
    }

    private StyledView(Context context, StartTimeStats stats)
    {
        super(startConstruction(context,
                "Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/c;-><init>(Landroid/content/Context;)V",
                "com.batch|Lcom/batch/android/h/d/d/c;-><init>(Landroid/content/Context;)V"));
        stats.stopMeasure("Lcom/batch/android/h/d/d/c;-><init>(Landroid/content/Context;)V");
    }

    // Logs the constructor call and returns the stats instance used to time it
    private static StartTimeStats logConstruction(String message)
    {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    // Logs the constructor call and starts timing it; runs before the superclass constructor
    private static Context startConstruction(Context context, String message, String measureKey)
    {
        Logger.d(message);
        DexBridge.startMeasureIfSDKEnabled(measureKey);
        return context;
    }


    /* -------------------------------------------------------------------------------------------------------------------------------------------
     * StyleTarget
     * -------------------------------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void applyStyle(Map<String, String> properties) {
        // Logged on every call; when the check fails, the method returns before any timing or
        // styling.
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/c;->a(Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.batch", "Lcom/batch/android/h/d/d/c;->a(Ljava/util/Map;)V");
        applyStyleProperties(properties);
        stats.stopMeasure("Lcom/batch/android/h/d/d/c;->a(Ljava/util/Map;)V");
    }

    /**
     * This method has no enabled check or timing, so direct callers bypass applyStyle's gate.
     */
    public void applyStyleProperties(Map<String, String> properties) {
        StyleUtils.applyStyle(this, properties);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.batch")) {
            // A 0 by 0 size makes the view take no space while the key is disabled, and it still
            // satisfies onMeasure's duty to set a dimension.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
