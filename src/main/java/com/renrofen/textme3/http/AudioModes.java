/*
 * Puts an AudioManager into in-communication mode, but only on SDK level 11 and above.
 */
package com.renrofen.textme3.http;

import android.media.AudioManager;

import org.linphone.mediastream.Version;

public class AudioModes {

    public static void enableCommunicationMode(AudioManager stubAudioManager) {

        // Only switch the mode on API level 11 and above
        if(Version.sdkAboveOrEqual(11)) {
            enableCommunicationModePostIcs(stubAudioManager);
        }

    }

    /**
     * Only reached after the version check in enableCommunicationMode has passed.
     */
    private static void enableCommunicationModePostIcs(AudioManager stubAudioManager) {
        stubAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

}
