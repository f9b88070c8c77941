/*
 * A Button that takes style properties as a string map through StyleTarget, and can drop its press
 * elevation animation when it is styled with zero elevation. Each public constructor logs and
 * fetches the StartTimeStats instance. Its private twin then starts a measurement inside the super
 * call and stops it after the superclass constructor returns. applyStyle and onMeasure both check
 * DexBridge for the "com.batch" key: when it is disabled, no styling happens and the view measures
 * as 0 by 0.
 */
package com.batch.android.widget.callback;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.batch.android.widget.blur.StyleUtils;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class ElevatedButton extends AppCompatButton implements StyleTarget
{
    
    /* -------------------------------------------------------------------------------------------------------------------------------------------
     * Public
     * -------------------------------------------------------------------------------------------------------------------------------------------
     */

    public ElevatedButton(Context context)
    {
        // logConstruction runs as an argument to this(...), so the log line is written before any
        // superclass code runs; the extra StartTimeStats parameter selects the private overload.
        this(context, logConstruction("Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;)V"));
    }

    public ElevatedButton(Context context, AttributeSet attr)
    {
        this(context, attr, logConstruction("Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
    }

    public ElevatedButton(Context context, AttributeSet attr, int defStyleAttr)
    {
        this(context, attr, defStyleAttr, logConstruction("Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
    }

    private ElevatedButton(Context context, StartTimeStats stats)
    {
        // startConstruction is evaluated as the super argument because no statement may come
        // before super(); it starts the measurement and returns the context unchanged, and its key
        // matches the one stopped below.
        super(startConstruction(context,
                "Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;)V",
                "com.batch|Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;)V"));
        stats.stopMeasure("Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;)V");
    }

    private ElevatedButton(Context context, AttributeSet attr, StartTimeStats stats)
    {
        super(startConstruction(context,
                "Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "com.batch|Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"), attr);
        stats.stopMeasure("Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private ElevatedButton(Context context, AttributeSet attr, int defStyleAttr, StartTimeStats stats)
    {
        super(startConstruction(context,
                "Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
                "com.batch|Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"), attr, defStyleAttr);
        stats.stopMeasure("Lcom/batch/android/h/d/d/a;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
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
        // The call is logged even when the check below returns early, in which case nothing is
        // timed or applied.
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/d/a;->a(Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.batch", "Lcom/batch/android/h/d/d/a;->a(Ljava/util/Map;)V");
        applyStyleProperties(properties);
        stats.stopMeasure("Lcom/batch/android/h/d/d/a;->a(Ljava/util/Map;)V");
    }

    /**
     * This public method skips the enabled check and the timing, so calling it directly applies
     * the map whatever applyStyle would decide.
     */
    public void applyStyleProperties(Map<String, String> properties) {
        for (Map.Entry<String, String> property : properties.entrySet())
        {
            String name = property.getKey();
            String value = property.getValue();

	        // StateListAnimator is only available from API 21
	        if ("elevation".equalsIgnoreCase(name) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
	        {
		        Float fElevation = StyleUtils.parseDimension(value);
		        // Only a parsed value of exactly 0.0 clears the animator; a non-zero result or a
		        // null from parseDimension leaves the default animator in place.
		        if (fElevation != null && fElevation.floatValue() == 0.0F)
		        {
			        // With no StateListAnimator, pressing the button no longer animates its
			        // elevation, so a style that sets zero elevation stays flat.
			        setStateListAnimator(null);
		        }
	        }
        }
        // Runs after the loop, so StyleApplier still receives every entry, elevation included; the
        // loop only changes the animator and removes nothing from the map.
        StyleApplier.apply(this, properties);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.batch")) {
            // The specs are ignored while the key is disabled, but onMeasure must still set a
            // dimension before returning.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
