/*
 * Watches for one broadcast action and, on each match, checks whether the active network is
 * connected, sets a busy flag and runs the registered listeners only when it is. The constructor
 * registers the receiver with the application context, and unregister undoes that registration, so
 * call unregister once, after construction. Listeners live in a set guarded by the instance lock.
 * Notification walks a copy of that set, so listeners may add or remove listeners while being run.
 * Each entry point first checks whether the SDK is enabled and wraps its work in start and stop
 * timing calls.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.internal.partials.SoomlaNetworkBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Listens to network connectivity changes and notifies listeners when the
 * network becomes connected.
 *
 * Note that we do not check whether the wifi or data connection is
 * the one that has changed but only whether we got an connection.
 *
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Tag for every log call in this class, decoded during static initialisation.
     */
    private static String logTag;
    private static char[] keyChars;
    /**
     * Mixed into each decoded character together with its position, so equal table characters
     * decode differently at different positions.
     */
    private static long keySeed;
    /**
     * True after a broadcast that reports a connection; false after a disconnect or when the
     * boolean extra is set.
     */
    private boolean busy = false;
    /**
     * A HashSet, so adding the same listener twice keeps one entry and it runs once per
     * notification.
     */
    private Set<Action> listeners = new HashSet<Action>();
    private Context context;

    static {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bz;-><clinit>()V");
        // Static setup runs only when this check passes; otherwise logTag stays null.
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bz;-><clinit>()V");
            safedkStaticInit();
            instance.stopMeasure("Lcom/dralatec/traceback/i/bz;-><clinit>()V");
        }
    }

    static void safedkStaticInit() {
        initKeys();
        logTag = decode(187, '\0', 27).intern();
    }

    // The StartTimeStats parameter only separates this constructor from the public one
    private ConnectivityReceiver(Context context, StartTimeStats stats) {
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bz;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.dralatec|Lcom/dralatec/traceback/i/bz;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        // The application context is used so the registration is not tied to the lifetime of
        // whatever context the caller passed in.
        this.context = context.getApplicationContext();
        LogUtils.LogDebug(logTag, decode(0, '\0', 30).intern());
        IntentFilter intentFilter = new IntentFilter();

        // safedkOnReceive compares against the same decoded action, so the two calls must keep the
        // same arguments.
        safedkAddAction(intentFilter, decode(30, '\u6ccf', 36).intern());

        this.context.registerReceiver(this, intentFilter);

    }

    public ConnectivityReceiver(Context context) {
        // The stopMeasure below pairs with the startMeasureIfSDKEnabled call in the private
        // constructor.
        this(context, StartTimeStats.getInstance());
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bz;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/dralatec/traceback/i/bz;-><init>(Landroid/content/Context;)V");
    }

    public final void unregister(){
        // Android throws IllegalArgumentException if this receiver is not currently registered,
        // for example on a second call.
        context.unregisterReceiver(this);
    }

    public final synchronized void addListener(Action listener){
        listeners.add(listener);
    }
    public final synchronized void removeListener(Action listener){
        listeners.remove(listener);
    }
    /**
     * The copy is taken under the lock so that iteration can happen outside it; changes made
     * during a notification take effect from the next broadcast.
     */
    private synchronized Set<Action> snapshotListeners() {
        return new HashSet<Action>(listeners);
    }

    private void notifyListeners() {
        for (Action listener : snapshotListeners()) {
            // Runs without holding the lock, in HashSet order; an exception here skips the
            // remaining listeners and ends up in safedkOnReceive's catch.
            listener.execute();
        }
    }
    /**
     * Walks a snapshot of the listeners without calling any method on them.
     */
    private void iterateListeners(){
        Iterator<Action> iterator=snapshotListeners().iterator();
        while(iterator.hasNext()){
            iterator.next();
        }
    }

    public void safedkOnReceive(final Context context, final Intent intent) {
        try {
            // Ignores broadcasts with any other action; a null action throws here and is logged by
            // the catch.
            if (!safedkGetAction(intent).equals(decode(30, '\u6ccf', 36).intern())) {
                return;
            }

            LogUtils.LogDebug(logTag, decode(66, '\u547c', 27).intern());

            // When this extra is true, the connectivity query is skipped, busy is cleared and no
            // listener executes.
            if (safedkGetBooleanExtra(intent, decode(93, '\ud55f', 14).intern(), false)) {
                LogUtils.LogDebug(logTag, decode(107, '\0', 31).intern());
                iterateListeners();
                setBusy(false);
            } else {

                ConnectivityManager cm =
                        (ConnectivityManager) this.context.getSystemService(decode(175, '\0', 12).intern());
                NetworkInfo activeNetwork = SoomlaNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm);

                // A null active network counts as disconnected.
                boolean isConnected = activeNetwork != null &&
                        SoomlaNetworkBridge.networkInfoIsConnected(activeNetwork);

                if (isConnected) {
                    LogUtils.LogDebug(logTag, decode(156, '\u7f0f', 8).intern() + activeNetwork.getTypeName() +
                            decode(164, '\0', 11).intern());

                    // Set before notifying, so listeners that call isBusy already see true.
                    setBusy(true);

                    notifyListeners();
                } else {
                    setBusy(false);

                    iterateListeners();
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so a failing broadcast or listener does
            // not propagate out of onReceive.
            TraceLogger.logError(logTag, decode(138, '\0', 18).intern(), e, false);
        }
    }

    public final synchronized boolean isBusy() {
        return this.busy;
    }

    private synchronized void setBusy(boolean busy) {
        this.busy = busy;
    }

    // Decodes a string from the key table at the given offset
    private static String decode(int offset, char key, int count){
        try {
        final char[] result = new char[count];
        for (int i = 0; i < count; i++)  {
            result[i] = (char) (int) (keyChars[offset + i] ^ i * keySeed ^ key);
        }
        return new String(result);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }
    /**
     * Must run before any decode call, which is why safedkStaticInit calls it first.
     */
    static void initKeys() { keyChars = new char[]{}; keySeed = -828136401890646250L; }

    @Override
    public final void onReceive(Context context, Intent intent){
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bz;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        // When the SDK is disabled, the broadcast is dropped without any processing.
        if (!DexBridge.isSDKEnabled("com.dralatec")) {
            return;
        }
        LocationBridge.monitorLocationAccess("com.dralatec", intent, "onReceive");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.dralatec",
                "Lcom/dralatec/traceback/i/bz;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
        safedkOnReceive(context, intent);
        instance.stopMeasure("Lcom/dralatec/traceback/i/bz;->onReceive(Landroid/content/Context;Landroid/content/Intent;)V");
    }

    public static void safedkAddAction(IntentFilter intentFilter, String str) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
        // A null filter makes this a no-op.
        if (intentFilter != null) {
            intentFilter.addAction(str);
        }
    }

    public static String safedkGetAction(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getAction()Ljava/lang/String;");
        if (intent != null) {
            return intent.getAction();
        }
        // For a null intent this returns an empty String object from the bridge rather than null.
        return (String)DexBridge.generateEmptyObject("Ljava/lang/String;");
    }


    public static boolean safedkGetBooleanExtra(Intent intent, String str, boolean z) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBooleanExtra(Ljava/lang/String;Z)Z");
        if (intent != null) {
            return intent.getBooleanExtra(str, z);
        }
        // For a null intent this returns false whatever default z was passed.
        return false;
    }
}
