/*
 * Broadcast receiver that hands each received Intent to DeviceInfo2.storeBatteryIntent, wrapped in
 * StartTimeStats timing and Logger calls. Construction runs as a chain: logConstruction runs
 * first, then the private constructor, then the construction measurement is stopped. Intents are
 * forwarded only while DexBridge.isSDKEnabled is true for the package.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

final class DralatecTracebackImpl$6 extends BroadcastReceiver {
    private DralatecTracebackImpl tracebackImpl;

    /**
     * Both branches keep the same reference, so tracebackImpl is set whether or not
     * startMeasureIfSDKEnabled started a measurement.
     */
    private DralatecTracebackImpl$6(DralatecTracebackImpl pDralatecTracebackImpl, StartTimeStats pStartTimeStats) {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cl$6;-><init>(Lcom/dralatec/traceback/i/cl;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.dralatec|Lcom/dralatec/traceback/i/cl$6;-><init>(Lcom/dralatec/traceback/i/cl;)V")) {
            this.tracebackImpl = pDralatecTracebackImpl;
            return;
        }
        this.tracebackImpl = pDralatecTracebackImpl;
    }

    /**
     * Java requires this() to be the first statement, so the logging runs while logConstruction's
     * result is evaluated as an argument, before the private constructor body.
     */
    DralatecTracebackImpl$6(DralatecTracebackImpl pDralatecTracebackImpl) {
        this(pDralatecTracebackImpl, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/i/cl$6;-><init>(Lcom/dralatec/traceback/i/cl;)V");
    }

    // Logs the construction before delegating and hands over the timing instance.
    private static StartTimeStats logConstruction() {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cl$6;-><init>(Lcom/dralatec/traceback/i/cl;)V");
        return StartTimeStats.getInstance();
    }

    /**
     * Ignores the context and passes the whole intent on to storage.
     */
    public void handleReceive(Context context, Intent intent) {
        DeviceInfo2.storeBatteryIntent(intent);
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/cl$6;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // With the SDK disabled, the intent is dropped after the first log line. When enabled, the
        // intent goes to LocationBridge.monitorLocationAccess before handleReceive stores it, and
        // the store is bracketed by startMeasure and stopMeasure.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            LocationBridge.monitorLocationAccess("com.dralatec", intent, "onReceive");
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/cl$6;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
            handleReceive(context, intent);
            instance.stopMeasure("Lcom/dralatec/traceback/i/cl$6;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        }
    }
}
