/*
 * Lookup table that turns each StyleType.Kind constant into a fixed case number from 1 to 7 by
 * ordinal, so switches over Kind can branch on plain ints. The static initializer builds it only
 * when DexBridge.isSDKEnabled passes, and times the build with StartTimeStats.
 */
package com.batch.android.widget;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/* synthetic */ class StyleType$1 {
    static int[] switchMap = null;

    static {
        Logger.d("Batch|SafeDK: Execution> Lcom/batch/android/h/d/f$1;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.batch")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.batch", "Lcom/batch/android/h/d/f$1;-><clinit>()V");
            initSwitchMap();
            startTimeStats.stopMeasure("Lcom/batch/android/h/d/f$1;-><clinit>()V");
        }
    }

    static void initSwitchMap() {
        // Sized by the current number of Kind constants; the slot of any constant not listed below
        // stays 0.
        switchMap = new int[StyleType.Kind.values().length];
        try {
            // Each assignment has its own catch, so a constant missing at runtime skips only its
            // own slot and the rest are still filled.
            switchMap[StyleType.Kind.FIRST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[StyleType.Kind.SECOND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[StyleType.Kind.THIRD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[StyleType.Kind.FOURTH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[StyleType.Kind.FIFTH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[StyleType.Kind.SIXTH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[StyleType.Kind.SEVENTH.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
