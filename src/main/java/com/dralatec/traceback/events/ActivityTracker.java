/*
 * Follows the app's activities and passes each activity lifecycle event, plus the app moving
 * between foreground and background, to registered AppLifecycleListener objects. getInstance
 * builds one tracker per process. On API 14 and later it is a LifecycleActivityTracker, which the
 * framework calls back once attach registers it. Otherwise it is a LegacyActivityTracker, which
 * only answers foreground queries by polling ActivityManager. Listeners live in one set guarded by
 * the tracker's monitor and are called from a copied snapshot. Each platform callback is timed
 * through StartTimeStats and does nothing when DexBridge reports the SDK disabled.
 */
package com.dralatec.traceback.events;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks the activities of the app and notifies the registered {@link AppLifecycleListener}s
 * about their lifecycle events and about the app moving between background and foreground.
 * The tracking strategy is chosen according to the Android version we run on.
 */
public abstract class ActivityTracker {

    /**
     * Guarded by this tracker's monitor, since every access goes through a synchronized method.
     * Being a HashSet, it keeps one entry for a listener added twice, so that listener is called
     * once per event.
     */
    private Set<AppLifecycleListener> listeners = new HashSet<AppLifecycleListener>();

    /**
     * Callers loop over this copy without holding the lock. A listener that adds or removes
     * listeners during a callback changes the set, not the loop in progress, and a newly added
     * listener first hears the next event.
     */
    protected final synchronized List<AppLifecycleListener> getListeners() {
        return new ArrayList<AppLifecycleListener>(listeners);
    }

    /**
     * Created lazily by getInstance and reused for the rest of the process.
     */
    static private ActivityTracker instance;

    /**
     * Subtracted from every character in decode after the shift is added; char arithmetic wraps
     * modulo 65536.
     */
    private static int decodeBase = 65;

    /**
     * Set by handleActivityStopped from the stopping activity's isChangingConfigurations and read
     * by both start and stop handling. While true, the stop and start pair of a configuration
     * change such as rotation fires neither a background nor a foreground event.
     */
    boolean changingConfigurations = false;

    static {
        // The static setup runs only when DexBridge reports the SDK enabled, and its time is
        // recorded under this class's key.
        Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.dralatec")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bi;-><clinit>()V");
            runStaticInit();
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi;-><clinit>()V");
        }
    }

    /**
     * Private, so only the nested trackers can extend this class.
     */
    private ActivityTracker() {
    }

    /**
     * Static synchronized, so it locks the class object and two threads racing on the first call
     * get the same instance.
     */
    public synchronized static ActivityTracker getInstance() {
        if (instance != null) {
            return instance;
        }

        ActivityTracker tracker;
        // Application.registerActivityLifecycleCallbacks, which LifecycleActivityTracker relies
        // on, exists from API 14.
        if (Build.VERSION.SDK_INT >= 14) {
            tracker = new LifecycleActivityTracker((byte) 0);
        } else {
            // In case of pre-ICS try to work with older methods.
            tracker = new LegacyActivityTracker();
            LogUtils.LogDebug(decode(37, 19, 161, false, "").intern(), decode(41, 39, 163, true, "").intern());
        }
        instance = tracker;
        return instance;
    }

    /**
     * Starts tracking the activities of the application.
     *
     * @param application Your application instance.
     * @param activity The activity that is already running, may be null.
     */
    public abstract void attach(Application application, final Activity activity);

    /**
     * Returns the current activity in case it was detected yet. Null otherwise.
     *
     * @return current activity or null
     */
    public abstract Activity getCurrentActivity();

    /**
     * True if current application is running in foreground, false otherwise
     *
     * @return if the application is running in the foreground
     */
    public abstract boolean isAppInForeground();

    public final synchronized void addListener(AppLifecycleListener listener) {
        listeners.add(listener);
    }

    public final synchronized void removeListener(AppLifecycleListener listener) {
        listeners.remove(listener);
    }

    // Shifts each char, then optionally rotates and reverses the result.
    private static String decode(int length, int rotation, int shift, boolean reverse, String encoded) {
        // The first rotation chars move to the end, a left rotation, and the result may then be
        // reversed. For example, with length 4 and rotation 1, chars p q r s become q r s p, and
        // reversing gives p s r q. Any exception, such as a null source, a length past the
        // source's end or a rotation above length, yields an empty string.
        try {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] shifted = new char[length];
        for (int i = 0; i < length; i++) {
            shifted[i] = (char) (source[i] + shift);
            shifted[i] -= decodeBase;
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(shifted, 0, copy, 0, length);
            System.arraycopy(copy, 0, shifted, length - rotation, rotation);
            System.arraycopy(copy, rotation, shifted, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = shifted[length - i - 1];
            }
            return new String(reversed);
        }
        return new String(shifted);
        } catch (Exception absent) {
            // the hidden string's data is not in this build
            return "";
        }
    }

    static void runStaticInit() {
    }

    /**
     * Fallback for Android versions without activity lifecycle callbacks.
     */
    static final class LegacyActivityTracker extends ActivityTracker {
        /**
         * Both are set only by initDecodeKey, which the static block runs.
         */
        private static long decodeSalt;
        private static char[] decodeKey;
        /**
         * An application context, never the activity itself, so holding it keeps no activity
         * alive. It stays null until attach receives a non-null argument.
         */
        private Context appContext;

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$b;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats stats = StartTimeStats.getInstance();
                stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bi$b;-><clinit>()V");
                initDecodeKey();
                stats.stopMeasure("Lcom/dralatec/traceback/i/bi$b;-><clinit>()V");
            }
        }

        @Override
        public final synchronized void attach(Application application, Activity activity) {
            // The application argument wins when both are given. When both are null, any context
            // stored earlier is kept.
            if (application != null) {
                appContext = application.getApplicationContext();
            } else if (activity != null) {
                appContext = activity.getApplicationContext();
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            // Without lifecycle callbacks this tracker never learns of an activity, so it always
            // reports none.
            return null;
        }

        @Override
        public final boolean isAppInForeground() {
            // attach must have stored a context first, because appContext is used here without a
            // null check. The service name comes from decodeString.
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(decodeString(0, '\u6b7f', 8).intern());
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            // A null process list counts as not in foreground.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = appContext.getPackageName();
            // Only a process named exactly like the package counts. A foreground process under
            // another name, such as one with a ':' suffix, does not match.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        private static String decodeString(int offset, char seq, int length) {
            try {
            char[] plainChars = new char[length];
            for (int i = 0; i < length; i++) {
                // Each key char at offset+i is XORed with i*decodeSalt, whose long product the
                // char cast cuts to its low 16 bits, then XORed with seq. Any exception, including
                // a null key when the static block skipped initDecodeKey or an offset+length past
                // the key's end, gives an empty string.
                plainChars[i] = ((char) (((char) (decodeKey[(offset + i)] ^ (i * decodeSalt))) ^ seq));
            }
            return new String(plainChars);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        /**
         * Called only from the static block, and only when the SDK is enabled.
         */
        static void initDecodeKey() {
            decodeKey = new char[] {
            };
            decodeSalt = -5813665426890898360L;
        }
    }

    /**
     * Tracks activities through {@link Application.ActivityLifecycleCallbacks}.
     */
    @TargetApi(14)
    static final class LifecycleActivityTracker extends ActivityTracker implements Application.ActivityLifecycleCallbacks {
        private static char[] decodeKey;
        private static long decodeSalt;
        /**
         * Weak, so the tracker never keeps a finished activity from being collected; once it is,
         * getCurrentActivity returns null.
         */
        private WeakReference<Activity> currentActivity;
        private WeakReference<Application> application;
        /**
         * Holds the activities started but not yet stopped, and its size is the foreground test.
         * Weak keys let a collected activity drop out even without a stop callback. Guarded by
         * this tracker's monitor.
         */
        private Map<Activity, Boolean> startedActivities = new WeakHashMap<Activity, Boolean>();

        static {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.dralatec")) {
                StartTimeStats stats = StartTimeStats.getInstance();
                stats.startMeasure("com.dralatec", "Lcom/dralatec/traceback/i/bi$a;-><clinit>()V");
                initDecodeKey();
                stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;-><clinit>()V");
            }
        }

        /**
         * The byte argument only selects this constructor. The body records nested timings and
         * stops the inner no-argument measurement before the outer one.
         */
        LifecycleActivityTracker(byte unused) {
            // SafeDK measurement of the (B)V constructor wrapping the ()V constructor
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;-><init>(B)V");
            StartTimeStats byteConstructorStats = StartTimeStats.getInstance();
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;-><init>(B)V");
            DexBridge.startMeasureIfSDKEnabled("com.dralatec|Lcom/dralatec/traceback/i/bi$a;-><init>(B)V");
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;-><init>()V");
            StartTimeStats stats = StartTimeStats.getInstance();
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;-><init>()V");
            DexBridge.startMeasureIfSDKEnabled("com.dralatec|Lcom/dralatec/traceback/i/bi$a;-><init>()V");
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;-><init>()V");
            byteConstructorStats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;-><init>(B)V");
        }

        @Override
        public final void attach(Application application, Activity activity) {
            synchronized (this) {
                // Only the first attach registers callbacks, so later calls do nothing and the
                // tracker is never registered twice. application must be non-null, since it is
                // stored and then registered on.
                if (this.application == null) {
                    this.application = new WeakReference<Application>(application);
                    // An activity that was already running passed onStart before registration, and
                    // no start callback will report it. Seeding it here keeps the foreground count
                    // right when it later stops.
                    if (activity != null) {
                        this.currentActivity = new WeakReference<Activity>(activity);
                        DeviceInfo2.collectDisplayMetrics(activity);
                        synchronized (this) {
                            startedActivities.put(activity, Boolean.TRUE);
                        }
                    }
                    application.registerActivityLifecycleCallbacks(this);
                }
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            // Null before any activity was seen, or once the recorded one has been collected.
            return currentActivity != null ? currentActivity.get() : null;
        }

        @Override
        public synchronized final boolean isAppInForeground() {
            // Uses the same monitor as the puts and removes, so the size is read consistently.
            return startedActivities.size() > 0;
        }

        public void handleActivityResumed(Activity activity) {
            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(37, '\0', 18).intern() + activity);
            // The resumed activity becomes current before listeners run, so getCurrentActivity
            // tracks the latest resumed one. A listener exception is logged and ends this
            // dispatch, so listeners after it miss the event.
            try {
                currentActivity = new WeakReference<Activity>(activity);
                DeviceInfo2.collectDisplayMetrics(activity);
                for (AppLifecycleListener listener : getListeners()) {
                    listener.onActivityResumed(activity);
                }
            } catch (Exception e) {
                TraceLogger.logError(decodeString(0, '\uc4dc', 37).intern(), decodeString(55, '\u550c', 26).intern(), e, false);
            }
        }

        public void handleActivityPaused(Activity activity) {
            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(81, '\0', 17).intern() + activity);
            try {
                // Pausing leaves currentActivity alone. It keeps pointing at the paused activity
                // until another one resumes.
                for (AppLifecycleListener listener : getListeners()) {
                    listener.onActivityPaused(activity);
                }
            } catch (Exception e) {
                TraceLogger.logError(decodeString(0, '\uc4dc', 37).intern(), decodeString(98, '\u9136', 25).intern(), e, false);
            }
        }

        public void handleActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(123, '\0', 18).intern() + activity);
            try {
                // Locks the class object rather than this tracker, pairing with notifyAll so any
                // thread waiting on ActivityTracker.class wakes once a first activity is known.
                // Only a creation seen while currentActivity is null sets it.
                synchronized (ActivityTracker.class) {
                    if (currentActivity == null) {
                        currentActivity = new WeakReference<Activity>(activity);
                        DeviceInfo2.collectDisplayMetrics(activity);
                        ActivityTracker.class.notifyAll();
                    }
                }

                for (AppLifecycleListener listener : getListeners()) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                TraceLogger.logError(decodeString(0, '\uc4dc', 37).intern(), decodeString(141, '\u9f77', 26).intern(), e, false);
            }
        }

        public void handleActivityStarted(Activity activity) {
            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(167, '\u45db', 18).intern() + activity);
            try {
                // Fills currentActivity only when nothing is recorded yet; after that, resume
                // keeps it current.
                if (currentActivity == null) {
                    currentActivity = new WeakReference<Activity>(activity);
                    DeviceInfo2.collectDisplayMetrics(activity);
                }
                synchronized (this) {
                    // Added before listeners run, so a listener calling isAppInForeground already
                    // sees true.
                    startedActivities.put(activity, Boolean.TRUE);
                }
                for (AppLifecycleListener listener : getListeners()) {
                    listener.onActivityStarted(activity);
                }
                // Activities with this local class name still count in startedActivities but never
                // trigger a transition themselves.
                if (!activity.getLocalClassName().equals(decodeString(185, '\0', 43).intern())) {
                    synchronized (this) {
                        // A size of 1 means this is the only started activity, so the app was in
                        // background. With nothing started, opening A gives size 1 and fires the
                        // event; starting B while A runs gives 2 and only logs. After a rotation
                        // the recreated instance's start is skipped because the flag is still
                        // true. These listeners run while holding this tracker's monitor.
                        if (startedActivities.size() == 1 && !changingConfigurations) {
                            notifyAppReturnedToForeground(activity);
                            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(228, '\u30f0', 17).intern());
                        } else {
                            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(245, '\0', 16).intern());
                        }
                    }
                }
            } catch (Exception e) {
                TraceLogger.logError(decodeString(0, '\uc4dc', 37).intern(), decodeString(261, '\ub423', 26).intern(), e, false);
            }
        }

        public void handleActivityStopped(Activity activity) {
            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(287, '\0', 18).intern() + activity);
            try {
                // Listeners hear onActivityStopped before the removal, so isAppInForeground still
                // counts this activity during their callback.
                for (AppLifecycleListener listener : getListeners()) {
                    listener.onActivityStopped(activity);
                }
                // Taken from this stop's own activity, and it stays as set until the next stop.
                changingConfigurations = activity.isChangingConfigurations();
                // A value of -1 means no transition check: either the activity wasn't tracked or
                // it has the excluded local class name.
                int count = -1;
                synchronized (this) {
                    if (startedActivities.remove(activity) != null &&
                            !activity.getLocalClassName().equals(decodeString(185, '\0', 43).intern())) {
                        // The count is read under the lock and acted on after it, so background
                        // listeners run without the monitor held. With A and B started, stopping B
                        // leaves 1 and only logs. Stopping A then leaves 0 and fires the
                        // background event, unless A is stopping for a configuration change.
                        count = startedActivities.size();
                    }
                }

                if (count >= 0) {
                    if (count == 0 && !changingConfigurations) {
                        notifyAppSentToBackground(activity);
                        LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(305, '\0', 17).intern());
                    } else {
                        LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(245, '\0', 16).intern());
                    }
                }
            } catch (Exception e) {
                TraceLogger.logError(decodeString(0, '\uc4dc', 37).intern(), decodeString(322, '\ua9ba', 26).intern(), e, false);
            }
        }

        public void handleActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(348, '\0', 28).intern() + activity);
            try {
                // Listeners get the same outState bundle the framework saves, so anything they put
                // in it is restored with the activity.
                for (AppLifecycleListener listener : getListeners()) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            } catch (Exception e) {
                TraceLogger.logError(decodeString(0, '\uc4dc', 37).intern(), decodeString(376, '\uc9dd', 36).intern(), e, false);
            }
        }

        public void handleActivityDestroyed(Activity activity) {
            LogUtils.LogDebug(decodeString(0, '\uc4dc', 37).intern(), decodeString(412, '\0', 20).intern() + activity);
            try {
                // Neither currentActivity nor startedActivities changes here; their weak
                // references let the destroyed instance be collected.
                for (AppLifecycleListener listener : getListeners()) {
                    listener.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                TraceLogger.logError(decodeString(0, '\uc4dc', 37).intern(), decodeString(432, '\0', 28).intern(), e, false);
            }
        }

        /**
         * A listener exception propagates to handleActivityStopped's catch, which logs it and
         * skips the remaining listeners.
         */
        private void notifyAppSentToBackground(Activity activity) {
            for (AppLifecycleListener listener : getListeners()) {
                listener.onAppSentToBackground(activity);
            }
        }

        /**
         * Runs with the tracker's monitor held by handleActivityStarted.
         */
        private void notifyAppReturnedToForeground(Activity activity) {
            for (AppLifecycleListener listener : getListeners()) {
                listener.onAppReturnedToForeground(activity);
            }
        }

        /**
         * Same scheme as LegacyActivityTracker.decodeString, but with this class's own key and
         * salt. The offsets pick consecutive slices of one key array.
         */
        private static String decodeString(int offset, char seq, int length) {
            try {
            char[] plainChars = new char[length];
            for (int i = 0; i < length; i++) {
                plainChars[i] = ((char) (((char) (decodeKey[(offset + i)] ^ (i * decodeSalt))) ^ seq));
            }
            return new String(plainChars);
            } catch (Exception absent) {
                // the hidden string's data is not in this build
                return "";
            }
        }

        /**
         * Called only from the static block when the SDK is enabled.
         */
        static void initDecodeKey() {
            decodeKey = new char [] {
            };
            decodeSalt = 7396240867068936332L;
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
            // When the SDK is reported disabled, each callback returns at this point. Nothing is
            // tracked: currentActivity and startedActivities stay unchanged and no listener is
            // called.
            if (!DexBridge.isSDKEnabled("com.dralatec")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            // Each handler catches its own exceptions, so stopMeasure is reached after ordinary
            // failures as well.
            stats.startMeasure("com.dralatec",
                    "Lcom/dralatec/traceback/i/bi$a;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
            handleActivityCreated(activity, bundle);
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;->onActivityCreated(Landroid/app/Activity;Landroid/os/Bundle;)V");
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;->onActivityDestroyed(Landroid/app/Activity;)V");
            if (!DexBridge.isSDKEnabled("com.dralatec")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec",
                    "Lcom/dralatec/traceback/i/bi$a;->onActivityDestroyed(Landroid/app/Activity;)V");
            handleActivityDestroyed(activity);
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;->onActivityDestroyed(Landroid/app/Activity;)V");
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;->onActivityPaused(Landroid/app/Activity;)V");
            if (!DexBridge.isSDKEnabled("com.dralatec")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec",
                    "Lcom/dralatec/traceback/i/bi$a;->onActivityPaused(Landroid/app/Activity;)V");
            handleActivityPaused(activity);
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;->onActivityPaused(Landroid/app/Activity;)V");
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;->onActivityResumed(Landroid/app/Activity;)V");
            if (!DexBridge.isSDKEnabled("com.dralatec")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec",
                    "Lcom/dralatec/traceback/i/bi$a;->onActivityResumed(Landroid/app/Activity;)V");
            handleActivityResumed(activity);
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;->onActivityResumed(Landroid/app/Activity;)V");
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
            if (!DexBridge.isSDKEnabled("com.dralatec")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec",
                    "Lcom/dralatec/traceback/i/bi$a;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
            handleActivitySaveInstanceState(activity, bundle);
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;->onActivitySaveInstanceState(Landroid/app/Activity;Landroid/os/Bundle;)V");
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;->onActivityStarted(Landroid/app/Activity;)V");
            if (!DexBridge.isSDKEnabled("com.dralatec")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec",
                    "Lcom/dralatec/traceback/i/bi$a;->onActivityStarted(Landroid/app/Activity;)V");
            // This handler decides the foreground transition, so disabling the SDK here also
            // silences onAppReturnedToForeground.
            handleActivityStarted(activity);
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;->onActivityStarted(Landroid/app/Activity;)V");
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            Logger.d("Dralatec|SafeDK: Execution> Lcom/dralatec/traceback/i/bi$a;->onActivityStopped(Landroid/app/Activity;)V");
            if (!DexBridge.isSDKEnabled("com.dralatec")) {
                return;
            }
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.dralatec",
                    "Lcom/dralatec/traceback/i/bi$a;->onActivityStopped(Landroid/app/Activity;)V");
            // This handler decides the background transition and records changingConfigurations
            // for the next start.
            handleActivityStopped(activity);
            stats.stopMeasure("Lcom/dralatec/traceback/i/bi$a;->onActivityStopped(Landroid/app/Activity;)V");
        }
    }
}
