/*
 * Process-wide singleton that tracks screen on/off, user presence, proximity-sensor nearness and
 * wired or Bluetooth headset connection, and passes changes on to registered listeners and the
 * data bus. start() registers the screen, headset and user-present broadcast receivers, which
 * update boolean state fields and then notify their listener lists; finalize() unregisters them.
 * Proximity is handled separately: enableProximity registers the sensor, and onSensorChanged
 * computes the nearby flag and, while proximity is enabled, holds a screen-off wake lock when
 * something is near. disableProximity drops the lock and unregisters the sensor once no proximity
 * listeners remain.
 */
package com.renrofen.textme3.http;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrofen.textme.OnToggleListener;
import com.renrofen.textme.toggle.ToggleListener;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.model.HeadsetStateEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProximityMonitor implements SensorEventListener {

    public interface ScreenStateListener {
        /**
         * Notify after screen turns on, off.
         *
         * @param isOff Screen state, True if off or False if on.
         */
        void onScreenStateChanged(boolean isOff);
    }

    public interface UserPresenceListener {
        /**
         * Notify after the screen turns off or the user is present
         *
         * @param isAway Presence, True after the screen turns off or False once the user is present.
         */
        void onPresenceChanged(boolean isAway);
    }

    // Instance variables
    private static final String tag = ProximityMonitor.class.getName(); // Log

    /**
     * Created lazily by getInstance and shared by every caller, since the constructor is private.
     */
    private static ProximityMonitor instance; // The Proximity Monitor instance

    /**
     * Screen-off wake lock held while proximity is enabled and an object is near; null when none
     * is held.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Last screen state seen by the screen receiver, true after ACTION_SCREEN_OFF.
     */
    private boolean screenOff = false;

    private BroadcastReceiver screenReceiver = null;

    /**
     * True from screen off until the user unlocks.
     */
    private boolean userAway = false;

    private BroadcastReceiver userPresentReceiver = null;

    private List<ScreenStateListener> screenListeners = null;

    private List<UserPresenceListener> presenceListeners = null;

    /**
     * Set by enableProximity; while true, near readings turn the screen off through wakeLock.
     */
    private boolean proximityEnabled = false;

    private Set<OnToggleListener> proximityListeners;

    /**
     * Result of the latest proximity reading.
     */
    private boolean nearby = false;

    /**
     * Prevents registering the sensor listener twice.
     */
    private boolean sensorRegistered = false;

    private BroadcastReceiver headsetReceiver = null;

    /**
     * Taken from the plug broadcast's state extra.
     */
    private boolean wiredHeadsetConnected;


    /**
     * Seeded from the profile proxy's connected-device count and updated by Bluetooth
     * connection-state broadcasts.
     */
    private boolean bluetoothHeadsetConnected;

    /**
     * Taken from the plug broadcast's microphone extra.
     */
    private boolean microphoneAvailable;

    private Set<ToggleListener> headsetListeners;


    private boolean scoActive;


    /**
     * Starts with an empty proximity listener set so canStopProximity and onSensorChanged can
     * iterate it; receivers are not registered until start() is called.
     */
    private ProximityMonitor() {
        proximityListeners = new HashSet<OnToggleListener>();
        scoActive = false;
    }

    /**
     * Must be called before screen, presence or headset changes are tracked; returns this so it
     * can be chained after getInstance().
     */
    public ProximityMonitor start() {
        registerScreenReceiver();
        registerHeadsetReceiver();
        registerUserPresentReceiver();
        return this;
    }

    /**
     * Register Screen Receiver, listener of all actions that happens on screen :
     * <p>
     * - Screen ON - Screen OFF
     */
    private void registerScreenReceiver() {

        // Each broadcast sets screenOff from its action and then notifies every screen listener
        // with the current value; an action other than the two handled ones would repeat the
        // previous value.
        screenReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    screenOff = true;
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    screenOff = false;
                }

                if (screenListeners != null) {
                    for (ScreenStateListener listener : screenListeners) {
                        listener.onScreenStateChanged(screenOff);
                    }
                }
            }
        };

        // The same receiver is registered twice, once per action, so a single instance handles
        // both screen off and screen on.
        TextMeUp.getInstance().getApplicationContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        TextMeUp.getInstance().getApplicationContext().registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

    }

    /**
     * Unregister Screen receiver
     */
    private void unregisterScreenReceiver() {
        LocalBroadcastManager.getInstance(TextMeUp.getInstance().getApplicationContext()).unregisterReceiver(screenReceiver);
    }

    /**
     * Register User Present Receiver
     * <p>
     * - Screen OFF - User present
     */
    private void registerUserPresentReceiver() {

        // Screen off marks the user away, and only an unlock (ACTION_USER_PRESENT) clears it, so
        // turning the screen on without unlocking leaves userAway true.
        userPresentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    userAway = true;
                } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    userAway = false;
                }

                if (presenceListeners != null) {
                    for (UserPresenceListener listener : presenceListeners) {
                        listener.onPresenceChanged(userAway);
                    }
                }
            }
        };

        TextMeUp.getInstance().getApplicationContext().registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        TextMeUp.getInstance().getApplicationContext().registerReceiver(userPresentReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    /**
     * Unregister User Present Receiver
     */
    private void unregisterUserPresentReceiver() {
        LocalBroadcastManager.getInstance(TextMeUp.getInstance().getApplicationContext()).unregisterReceiver(userPresentReceiver);
    }

    @Override
    public void finalize() {
        // Unregisters the three receivers that start() registered; the proximity sensor is
        // released only through disableProximity.
        unregisterScreenReceiver();
        unregisterHeadsetReceiver();
        unregisterUserPresentReceiver();
    }

    public static ProximityMonitor getInstance() {
        return ProximityMonitor.getInstance(TextMeUp.getAppContext());
    }

    /**
     * Creates the singleton on the first call and returns that same instance on every later call.
     */
    public static ProximityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ProximityMonitor();
        }
        return instance;
    }

    /**
     * Indicates if we are interested in proximity sensor or not.
     */
    public synchronized boolean enableProximity() {
        // Returns false while the application context is unavailable; repeated calls register the
        // sensor only once because of sensorRegistered.
        if (TextMeUp.getInstance().getApplicationContext() != null) {
            if (!sensorRegistered) {
                registerProximitySensor();
            }
            proximityEnabled = true;
            return true;
        }
        return false;
    }

    /**
     * Indicates we can stop interest in the proximity sensor; the sensor is unregistered when nothing else uses it
     */
    public synchronized boolean disableProximity() {
        if (TextMeUp.getInstance().getApplicationContext() != null) {
            // Releases any held screen-off wake lock first, so the screen is no longer governed by
            // the sensor once proximity is disabled.
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            proximityEnabled = false;
            // The sensor stays registered while proximity listeners remain, because they still
            // need nearby updates.
            if (canStopProximity()) {
                unregisterProximitySensor();
            }
            return true;
        }
        return false;
    }

    /**
     * Register the proximity sensor monitor
     */
    private void registerProximitySensor() {
        SensorManager sensorManager = (SensorManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        sensorRegistered = true;
    }

    /**
     * Removes registered sensor listener
     */
    private void unregisterProximitySensor() {
        SensorManager sensorManager = (SensorManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.unregisterListener(this, sensor);
        sensorRegistered = false;
    }

    /**
     * We can stop our proximity manager if proximity is not enabled and if the proximity listener is not used.
     *
     * @return Either we can stop the sensor or not.
     */
    private boolean canStopProximity() {
        // Example: proximity disabled with an empty listener set gives true; proximity disabled
        // with one listener registered gives false.
        return !proximityEnabled && (proximityListeners == null || proximityListeners.isEmpty());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = event.values[0];
            float maxDistance = event.sensor.getMaximumRange();

            Log.d(tag, String.format("Proximity sensor report [%f] , for max range [%f]", distance, maxDistance));

            // The threshold is the sensor's maximum range capped at 4.001, and a reading below it
            // counts as nearby. Example: a max range of 5.0 is capped to 4.001, so a reading of
            // 3.0 is nearby and 5.0 is not; with a max range of 1.0, a reading of 0.0 is nearby
            // and 1.0 is not.
            if (maxDistance > 4.001f) {
                maxDistance = 4.001f;
                nearby = distance < maxDistance;
            } else {
                nearby = distance < maxDistance;
            }

            if (this.proximityEnabled) {
                if (nearby) {
                    // Fallback flag used if the PowerManager constant cannot be read by
                    // reflection; the reflected value replaces it when the lookup succeeds.
                    int field = 0x00000020;

                    try {
                        field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // A new lock is created and acquired only when none is held, so repeated near
                    // readings do not stack acquisitions.
                    if (wakeLock == null || !wakeLock.isHeld()) {
                        wakeLock = ((PowerManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(field, "TurnScreenOff");
                        wakeLock.acquire();
                    }
                } else {
                    // When the object moves away, the lock is released and cleared so the next
                    // near reading creates a fresh one.
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                        wakeLock = null;
                    }
                }
            }

            Log.d(getClass().getName(), " onSensorChanged()");

            // Listeners get every proximity reading, whether or not proximityEnabled is set.
            if (proximityListeners != null) {
                for (OnToggleListener listener : proximityListeners) {
                    Log.d(getClass().getName(), " onSensorChanged() - nearby: " + Boolean.toString(nearby));
                    listener.onToggle(nearby);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Nothing
    }


    private void registerHeadsetReceiver() {
        // The Bluetooth proxy request and the receiver are built only while headsetReceiver is
        // null; without a Bluetooth adapter, no receiver object is created.
        if (headsetReceiver == null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                // Asks asynchronously for the headset profile proxy to seed
                // bluetoothHeadsetConnected from the devices connected now; later changes arrive
                // through the broadcast receiver below.
                bluetoothAdapter.getProfileProxy(TextMeUp.getInstance().getApplicationContext(), new BluetoothProfile.ServiceListener() {
                            @Override
                            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                                if (profile == BluetoothProfile.HEADSET) {
                                    BluetoothHeadset bh = (BluetoothHeadset) proxy;
                                    Log.d("headset", " devices(" + bh.getConnectedDevices().size() + ")");
                                    bluetoothHeadsetConnected = bh.getConnectedDevices().size() > 0;
                                }
                            }

                            @Override
                            public void onServiceDisconnected(int profile) {

                            }
                        }, BluetoothProfile.HEADSET
                );

                headsetReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                            // The plug broadcast carries state and microphone extras; 1 sets the
                            // flag, and any other value, including a missing extra (default 0),
                            // clears it.
                            wiredHeadsetConnected = intent.getIntExtra("state", 0) == 1;
                            microphoneAvailable = intent.getIntExtra("microphone", 0) == 1;
                        } else if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                            int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);
                            // Case 0 clears and case 2 sets the Bluetooth flag; any other state
                            // value leaves it unchanged.
                            switch (state) {
                                case 0: {
                                    bluetoothHeadsetConnected = false;
                                    break;
                                }
                                case 2: {
                                    bluetoothHeadsetConnected = true;
                                    break;
                                }
                            }
                        }
                        // Notifies after every broadcast, even when no flag changed.
                        notifyHeadsetState();
                    }
                };
            }
        }
        TextMeUp.getInstance().getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        TextMeUp.getInstance().getApplicationContext().registerReceiver(headsetReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
    }

    private void notifyHeadsetState() {

        // The data bus receives all three flags, while the headset listeners below get only the
        // wired state.
        HeadsetStateEvent event = new HeadsetStateEvent(wiredHeadsetConnected, bluetoothHeadsetConnected, microphoneAvailable);

        TextMeUp.getDataBus().post(event);


        if (headsetListeners == null) {
            return;
        }

        for (ToggleListener listener : headsetListeners) {
            listener.onToggle(wiredHeadsetConnected);
        }
    }

    private void unregisterHeadsetReceiver() {
        // Clearing the field lets a later registerHeadsetReceiver build the receiver again.
        TextMeUp.getInstance().getApplicationContext().unregisterReceiver(headsetReceiver);
        headsetReceiver = null;
    }

    public boolean isBluetoothHeadsetConnected() {
        return bluetoothHeadsetConnected;
    }

    /**
     * Turns off Bluetooth SCO routing, returns to normal audio mode and disables the speakerphone,
     * then records that SCO is inactive.
     */
    public void resetAudioRouting() {
        AudioManager audm = ((AudioManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        audm.setBluetoothScoOn(false);
        audm.stopBluetoothSco();
        audm.setMode(AudioManager.MODE_NORMAL);
        audm.setSpeakerphoneOn(false);
        scoActive = false;
    }
}
