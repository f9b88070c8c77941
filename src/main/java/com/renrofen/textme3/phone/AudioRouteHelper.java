/*
 * Routes call audio from one process-wide instance, made lazily and dropped by destroy. Every
 * AudioManager call goes through the running PhoneService, and becomes a no-op when no service is
 * running. bluetoothRouted remembers whether this helper started SCO, so disableBluetoothRoute
 * stops only what this helper started.
 */
package com.renrofen.textme3.phone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;

/**
 * Routes call audio between earpiece, speaker and a connected Bluetooth headset (SCO), through
 * the running PhoneService's AudioManager.
 */
public class AudioRouteHelper {

    private static AudioRouteHelper instance;
    /**
     * True only after routeAudioToBluetooth reached an AudioManager; reset by
     * disableBluetoothRoute.
     */
    private boolean bluetoothRouted;

    /**
     * Synchronized so that two threads asking at once get the same instance; destroy is
     * synchronized on the class too, because it clears it.
     */
    public static synchronized AudioRouteHelper getInstance() {
        if (instance == null) {
            instance = new AudioRouteHelper();
        }
        return instance;
    }

    private AudioManager getAudioManager() {
        PhoneService service = PhoneService.getInstance();
        // Null while no PhoneService runs, so every routing call must check for null.
        return service == null ? null : (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    /** A new call starts on the earpiece, or on the headset when one is connected. */
    public void prepareCallParams(LinphoneCore core, LinphoneCallParams params) {
        // The speaker is turned off first, so a call starts on the earpiece unless a connected
        // headset then takes the audio.
        core.enableSpeaker(false);
        if (isBluetoothAvailable()) {
            routeAudioToBluetooth();
        }
    }

    public boolean isBluetoothAvailable() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // True only when an adapter exists, is enabled, and reports the headset profile as
            // connected.
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            // Profile state queries need a Bluetooth permission; without it this counts as no
            // headset and does not throw.
            return false;
        }
    }

    public void routeAudioToBluetooth() {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            // SCO is marked on and started together; the flag is set only when the manager
            // existed, so no service means no route to undo.
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
            bluetoothRouted = true;
        }
    }

    public void disableBluetoothRoute() {
        AudioManager audioManager = getAudioManager();
        // Stops SCO only when this helper started it, so a route opened elsewhere is not torn
        // down.
        if (bluetoothRouted && audioManager != null) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        // Cleared in every case, also when the service is already gone.
        bluetoothRouted = false;
    }

    public synchronized void destroy() {
        disableBluetoothRoute();
        // Clearing the instance makes the next getInstance build a fresh helper with no route.
        instance = null;
    }
}
