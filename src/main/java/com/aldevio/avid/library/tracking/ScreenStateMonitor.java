/*
 * Tracks whether the device screen counts as on and pushes that state to every session from the
 * session manager and to one optional listener. start swaps in a fresh broadcast receiver bound to
 * the given context, and that receiver feeds screen changes back through updateScreenState.
 * Changes reach sessions and the listener only after resume has set the active flag. stop
 * unregisters the receiver, drops the context and listener, and resets both flags, so the screen
 * again reads as on.
 */
package com.aldevio.avid.library.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldevio.avid.library.core.adsession.internal.AdSession;
import com.aldevio.avid.library.registry.SessionManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Used to monitor device screen state.
 */
public class ScreenStateMonitor {
    /**
     * Set by createInstance, which the static initializer calls only while the SDK is enabled;
     * otherwise getInstance returns null.
     */
    private static ScreenStateMonitor instance;
    private BroadcastReceiver receiver;
    private ScreenStateListener listener;
    private boolean active;
    /**
     * Stored as screen-off so the default false means on; isScreenOn inverts it.
     */
    private boolean screenOff;
    private Context context;

    static {
        Logger.d("IntegralAdScience|SafeDK: Execution> Lcom/aldevio/avid/library/b/e;-><clinit>()V");
        // The instance is only created while the SDK is enabled
        if (DexBridge.isSDKEnabled("com.aldevio")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.aldevio", "Lcom/aldevio/avid/library/b/e;-><clinit>()V");
            createInstance();
            stats.stopMeasure("Lcom/aldevio/avid/library/b/e;-><clinit>()V");
        }
    }

    static void createInstance() {
        instance = new ScreenStateMonitor();
    }

    public static ScreenStateMonitor getInstance() {
        return instance;
    }

    public void start(Context context) {
        // Unregistering first keeps a repeated start from leaving the previous receiver registered
        // on the old context.
        unregisterReceiver();
        this.context = context;
        registerReceiver();
    }

    public void resume() {
        active = true;
        notifyListeners();
    }

    public void stop() {
        unregisterReceiver();
        context = null;
        active = false;
        screenOff = false;
        this.listener = null;
    }

    public boolean isScreenOn() {
        return !this.screenOff;
    }

    public void setListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    void updateScreenState(boolean screenOff) {
        // Repeated broadcasts with the same state, such as screen on followed by user present, are
        // ignored, so sessions and the listener hear each change once.
        if (this.screenOff != screenOff) {
            this.screenOff = screenOff;
            if (this.active) {
                notifyListeners();
                if (this.listener != null) {
                    this.listener.onScreenStateChanged(isScreenOn());
                }
            }
        }
    }

    private void registerReceiver() {
        this.receiver = new ScreenStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        addFilterAction(filter, Intent.ACTION_SCREEN_OFF);
        addFilterAction(filter, Intent.ACTION_SCREEN_ON);
        addFilterAction(filter, Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this.receiver, filter);
    }

    private void unregisterReceiver() {
        // This guard lets stop run before start, or twice, without calling unregister on a null
        // context or receiver.
        if (this.context != null && this.receiver != null) {
            context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    private void notifyListeners() {
        // Each session receives the screen-on value, which is the inverse of screenOff.
        boolean active = !this.screenOff;
        for (AdSession subscriber : SessionManager.getInstance().getSessions()) {
            subscriber.setScreenOn(active);

        }
    }

    public static void addFilterAction(IntentFilter filter, String action) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        if (filter == null) {
            return;
        }
        filter.addAction(action);
    }

    public interface ScreenStateListener {
        void onScreenStateChanged(boolean screenOn);
    }
}
