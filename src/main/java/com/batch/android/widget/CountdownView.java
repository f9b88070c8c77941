/*
 * Horizontal progress bar used as a countdown: it starts full at 1000 and, when animated, drains
 * linearly to 0 over a given time, in a color that is either set directly or parsed from a style
 * map. Each public entry point logs and checks DexBridge.isSDKEnabled, and when the check fails it
 * does nothing; onMeasure then reports 0x0, so the bar takes no space. Otherwise the call is timed
 * with StartTimeStats around a worker method that does the job.
 */
package com.batch.android.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.annotation.ColorInt;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.batch.android.log.BatchLogger;
import com.batch.android.widget.callback.StyleTarget;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

public class CountdownView extends ProgressBar implements StyleTarget {
    /**
     * 1000 steps keep the drain smooth, e.g. a 5000 ms countdown drops one step every 5 ms.
     */
    private static final int maxProgress = 1000;

    public CountdownView(Context context) {
        // The argument is evaluated first, so the trace's log line and StartTimeStats lookup run
        // before the superclass constructor.
        this(context, startConstructorTrace());
    }

    // super() has to come first, so the SafeDK log and SDK check follow it
    private CountdownView(Context context, StartTimeStats startTimeStats) {
        super(context, null, android.R.style.Widget_ProgressBar_Horizontal);
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/c;-><init>(Landroid/content/Context;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.batch|Lcom/batch/android/h/d/c;-><init>(Landroid/content/Context;)V")) {
            // Only when the check passes does the bar get the range 0..1000 and start full.
            setIndeterminate(false);
            setMax(maxProgress);
            setProgress(maxProgress);
        }
        startTimeStats.stopMeasure("Lcom/batch/android/h/d/c;-><init>(Landroid/content/Context;)V");
    }

    private static StartTimeStats startConstructorTrace() {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/c;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    public void runProgressAnimation(int duration) {
        ObjectAnimator ofInt = ObjectAnimator.ofInt(this, "progress", new int[]{maxProgress, 0});
        ofInt.setInterpolator(new LinearInterpolator());
        ofInt.setDuration((long) duration);
        try {
            // Sets the global animator duration scale to 1 by reflection so the drain lasts the
            // requested time; any failure is ignored and the animation still starts.
            Class.forName("android.animation.ValueAnimator").getMethod("setDurationScale", new Class[]{Float.TYPE}).invoke(null, new Object[]{Float.valueOf(1.0f)});
        } catch (Throwable th) {
        }
        ofInt.start();
    }

    public void applyProgressColor(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.getPaint().setColor(color);
        // Gravity 3 (left) and orientation 1 (horizontal) clip from the right, so at half progress
        // only the left half of the rectangle is drawn.
        setProgressDrawable(new ClipDrawable(shapeDrawable, 3, 1));
        invalidate();
    }

    public void applyColorAttributes(Map<String, String> map) {
        // Keys match "color" ignoring case and are applied in map order, so if both "color" and
        // "COLOR" are present the later one wins.
        for (Map.Entry entry : map.entrySet()) {
            if ("color".equalsIgnoreCase((String) entry.getKey())) {
                try {
                    setColor(Color.parseColor((String) entry.getValue()));
                } catch (IllegalArgumentException e) {
                    // An unparsable value is only logged; the current color stays.
                    BatchLogger.debug("CountdownView", "Unparsable color (" + ((String) entry.getValue()) + ")", e);
                }
            }
        }
    }

    public void animateProgress(int duration) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/c;->a(I)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.batch", "Lcom/batch/android/h/d/c;->a(I)V");
        runProgressAnimation(duration);
        startTimeStats.stopMeasure("Lcom/batch/android/h/d/c;->a(I)V");
    }

    @Override
    public void applyAttributes(Map<String, String> map) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/c;->a(Ljava/util/Map;)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.batch", "Lcom/batch/android/h/d/c;->a(Ljava/util/Map;)V");
        // This goes through setColor, which repeats the same SDK check and timing.
        applyColorAttributes(map);
        startTimeStats.stopMeasure("Lcom/batch/android/h/d/c;->a(Ljava/util/Map;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (DexBridge.isSDKEnabled("com.batch")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    public void setColor(@ColorInt int color) {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/c;->setColor(I)V");
        if (!DexBridge.isSDKEnabled("com.batch")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.batch", "Lcom/batch/android/h/d/c;->setColor(I)V");
        applyProgressColor(color);
        startTimeStats.stopMeasure("Lcom/batch/android/h/d/c;->setColor(I)V");
    }
}
