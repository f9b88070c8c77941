/*
 * A broadcast receiver that turns screen-off, screen-on and user-present intents into screen-state
 * updates on the monitor that owns it. onReceive returns early while the SDK is disabled.
 * Otherwise it records the intent access and times the call around handleReceive, which maps each
 * action to updateScreenState. A screen-on broadcast marks the screen on only when the keyguard is
 * not restricting input, which leaves user-present to report it after unlock.
 */
package com.aldevio.avid.library.tracking;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

class ScreenStateReceiver extends BroadcastReceiver {
    final ScreenStateMonitor owner;

    ScreenStateReceiver(ScreenStateMonitor owner) {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/b/e$1;-><init>(Lcom/aldevio/avid/library/b/e;)V");
        StartTimeStats stats = StartTimeStats.getInstance();
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/b/e$1;-><init>(Lcom/aldevio/avid/library/b/e;)V");
        // Timing for the constructor starts only if the SDK is enabled, while the stopMeasure call
        // below runs either way.
        DexBridge.startMeasureIfSDKEnabled("com.aldevio|Lcom/aldevio/avid/library/b/e$1;-><init>(Lcom/aldevio/avid/library/b/e;)V");
        this.owner = owner;
        stats.stopMeasure("Lcom/aldevio/avid/library/b/e$1;-><init>(Lcom/aldevio/avid/library/b/e;)V");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/b/e$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        if (!DexBridge.isSDKEnabled("com.aldevio")) {
            return;
        }
        LocationBridge.monitorLocationAccess("com.aldevio", intent, "onReceive");
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.aldevio",
                "Lcom/aldevio/avid/library/b/e$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        handleReceive(context, intent);
        stats.stopMeasure("Lcom/aldevio/avid/library/b/e$1;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public void handleReceive(Context context, Intent intent) {
        // Returning here means a null intent never reaches the action checks below.
        if (intent == null){
            return;
        }

        if (Intent.ACTION_SCREEN_OFF.equals(getIntentAction(intent))) {
            owner.updateScreenState(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(getIntentAction(intent))) {
            owner.updateScreenState(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(getIntentAction(intent))) {
            // Uses the context delivered with the broadcast, not the one held by the monitor.
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A screen turned on behind the lock screen only counts once it is unlocked
            if (keyguard != null && !keyguard.inKeyguardRestrictedInputMode()) {
                owner.updateScreenState(false);
            }
        }
    }

    public static String getIntentAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        // Without an intent there is no action to read, so the object from generateEmptyObject is
        // returned instead of calling getAction.
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getAction();
    }
}
