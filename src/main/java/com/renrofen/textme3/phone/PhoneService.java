/*
 * Keeps the running service in a static field, so other classes can check whether it runs and
 * reach it. onCreate sets the field and creates PhoneManager; onDestroy destroys the manager and
 * then clears the field. A stored visibility preference picks the call mode. Static flags record
 * whether the in-call screen is shown and whether the user is online. Setting the user online on a
 * ready service refreshes reachability and the proxy configuration.
 */
package com.renrofen.textme3.phone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.renrofen.sdk.api.core.model.CallMode;
import com.renrofen.sdk.api.core.response.VisibilityState;

/**
 * Keeps the phone core alive: creating the service creates the PhoneManager (and its core),
 * destroying it destroys them.
 */
public class PhoneService extends Service {

    /** Preference holding the server's visibility state name (legacy, hidden, transient). */
    public static final String KEY_VISIBILITY_STATE = "phone_visibility_state";

    /**
     * Non-null only between onCreate and onDestroy; null means not running.
     */
    private static PhoneService instance;
    private static boolean inCallVisible;
    private static boolean userOnline;

    public static PhoneService getInstance() {
        return instance;
    }

    /** Running: the service object exists. */
    public static boolean isRunning() {
        return instance != null;
    }

    /** Ready: running and its phone manager created (whose core may still be null if it failed to start). */
    public static boolean isReady() {
        return instance != null && PhoneManager.isInstanceCreated();
    }

    public static void start(Context context) {
        // startService with an explicit class; if the service already runs, only onStartCommand is
        // called again.
        context.startService(new Intent(Intent.ACTION_MAIN).setClass(context, PhoneService.class));
    }

    public static void startIfNeeded(Context context) {
        if (!isRunning()) {
            start(context);
        }
    }

    public static VisibilityState getVisibilityState(Context context) {
        String name = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_VISIBILITY_STATE, null);
        // No stored name means LEGACY; a stored name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        return name == null ? VisibilityState.LEGACY : VisibilityState.valueOf(name);
    }

    /** A TRANSIENT visibility runs the service only while the app is in use. */
    public static CallMode getCallMode(Context context) {
        // Every state other than TRANSIENT, LEGACY included, maps to PERSISTENT.
        return getVisibilityState(context) == VisibilityState.TRANSIENT ? CallMode.TRANSIENT : CallMode.PERSISTENT;
    }

    public static CallMode getState(Context context) {
        return getCallMode(context);
    }

    public static void setInCallVisible(Context context, boolean visible) {
        inCallVisible = visible;
    }

    public static boolean isInCallVisible() {
        return inCallVisible;
    }

    public static void setUserOnline(Context context, boolean online) {
        userOnline = online;
        // Going offline only clears the flag. Going online restarts the core only when both the
        // service and the manager exist; otherwise only the flag is kept.
        if (online && isReady()) {
            instance.start();
        }
    }

    public static boolean isUserOnline() {
        return userOnline;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The field is set before PhoneManager.create runs, so during creation the service counts
        // as running but not yet ready.
        instance = this;
        PhoneManager.create(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the system kills the process, the service is recreated and onCreate builds
        // the manager again.
        return START_STICKY;
    }

    /** Brings the running core back on line: network reachability and registration. */
    public void start() {
        PhoneManager manager = PhoneManager.getInstance();
        manager.refreshNetworkReachability(this);
        // A proxy update failure is only printed, so the reachability refresh above still stands.
        try {
            manager.updateProxyConfig(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop(Context context) {
        context.stopService(new Intent(context, PhoneService.class));
    }

    @Override
    public void onDestroy() {
        // The manager is destroyed first, so isRunning stays true until the manager is gone.
        PhoneManager.destroy(this);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
