/*
 * Drives the incoming-call ring as an app-wide singleton. startRinging reads the device ringer
 * mode into bit flags and starts a repeating vibration. It then plays either a bundled looping
 * sound through MediaPlayer on Amazon devices, or a cached RingtonePlayer on the ring stream,
 * routed to Bluetooth SCO when DeviceHelper reports a connection. stopRinging undoes each of these
 * steps. The ringtone comes from a stored preference with the system default as fallback, and
 * settings-provider URIs are resolved to the media URI they point at; the methods that change
 * state are synchronized on the singleton.
 */
package com.renrofen.textme3.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

import org.linphone.mediastream.video.capture.hwconf.Hacks;

public class RingerController {

	public final static String TAG = "e";
	
	private static RingerController instance;

	/**
	 * Bit values that getRingerFlags combines and startRinging tests with masks; FLAG_NONE is
	 * zero, so it sets no bit.
	 */
	private static int FLAG_NONE = 0;
	private static int FLAG_RING = 1;
	private static int FLAG_VIBRATE = 2;
	/**
	 * Used only on Amazon devices: startRinging creates and starts it, and stopRinging stops and
	 * releases it.
	 */
	private MediaPlayer mediaPlayer;

	private boolean pending = false;

	private AudioManager audioManager = null;

	private Vibrator vibrator = null;
	
	/**
	 * Set at the end of a successful startRinging and cleared first in stopRinging.
	 */
	private boolean ringing = false;

	/**
	 * Cached between rings: startRinging builds it only when null, and it is dropped by
	 * clearRingtone or when stopRinging stops a playing ringtone.
	 */
	private RingtonePlayer ringtonePlayer = null;

	/**
	 * Both services come from the application context, so TextMeUp must already be initialised
	 * when the singleton is first requested.
	 */
	private RingerController() {

		audioManager = (AudioManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

	}

	/**
	 * Lazily creates the single instance; the class-level lock keeps two concurrent first calls
	 * from building two instances.
	 */
	public static synchronized RingerController getInstance() {

		if (instance == null) {

			instance = new RingerController();
		}

		return instance;
	}

	/**
	 * Maps the ringer mode to flags: silent gives 0, vibrate gives 2, normal gives 1, and any
	 * other mode leaves the initial 0.
	 */
	@SuppressLint("InlinedApi")
	private int getRingerFlags() {

		int flags = 0;

		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT: {
			flags = FLAG_NONE;
			break;
		}
		case AudioManager.RINGER_MODE_VIBRATE: {
			flags |= FLAG_VIBRATE;
			break;
		}
		
		case AudioManager.RINGER_MODE_NORMAL: {
			flags |= FLAG_RING;
			break;
		}


		}

		return flags;
	}

	/**
	 * Makes the next startRinging re-read the ringtone preference and build a new player.
	 */
	public synchronized void clearRingtone() {
		ringtonePlayer = null;
	}

	public synchronized void startRinging(final Context context) {

		try {
			// Only on devices that the Linphone hack list flags, the audio mode is switched to
			// ringtone before anything plays.
			if(Hacks.needGalaxySAudioHack() && audioManager!=null) {
				audioManager.setMode(AudioManager.MODE_RINGTONE);
			}


			// The hardware may require special consideration
			int flags = getRingerFlags();


			// Vibrate only hardware available

			// Check for vibrate
			if ( ((flags & FLAG_VIBRATE) == FLAG_VIBRATE) || ((flags & FLAG_RING) == FLAG_RING) ) {
				// Vibration runs in vibrate and normal ringer modes, never in silent mode, and
				// only when the hardware has a vibrator.
				if (vibrator != null && vibrator.hasVibrator()) {
					// Pattern {0, 1000, 1000} with repeat index 1 means no initial delay, vibrate
					// 1000 ms, pause 1000 ms, then loop from index 1 until stopRinging cancels it.
					long[] pattern = { 0, 1000, 1000 };
					vibrator.vibrate(pattern, 1);
				}
			}

			// Check for ring
			if ( ((flags & FLAG_RING) == FLAG_RING) || (DeviceHelper.getInstance(TextMeUp.getInstance().getApplicationContext()).isConnected() || DeviceHelper.getInstance(TextMeUp.getInstance().getApplicationContext()).isRoaming()) ) {
				// The ring branch is entered in normal mode, or whenever DeviceHelper reports
				// connected or roaming, whatever the ringer mode. Amazon devices play the bundled
				// raw sound on a looping MediaPlayer and return early, skipping the ringtone
				// player and Bluetooth routing.
				if (DeviceHelper.isAmazonDevice()){
					mediaPlayer = MediaPlayer.create(TextMeUp.getInstance(), R.raw.textmephone_mono);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
					ringing = true;
					return;
				}

				// The preference is checked for RINGTONE_NONE here because createRingtonePlayer
				// only filters null; a muted setting leaves the player null, so nothing plays.
				if (ringtonePlayer == null) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TextMeUp.getInstance().getApplicationContext());


					String ringtone = sp.getString(TextMeUp.getInstance().getApplicationContext().getString(R.string.preferences_key_notification_custom_ringtone), null);

					// Check if it's muted
					if (ringtone != null && ringtone.equals("RINGTONE_NONE")) {
						ringtonePlayer = null;
					} else {
						ringtonePlayer = getRingtonePlayer();
					}

				}

				if (ringtonePlayer != null) {


					// SystemRingtone starts on the notification stream, so the ring stream is set
					// before every play.
					ringtonePlayer.setStreamType(android.media.AudioManager.STREAM_RING);

					// Audio goes to a Bluetooth SCO link while DeviceHelper reports a connection;
					// otherwise any SCO link is stopped while the audio mode is kept.
					if(DeviceHelper.getInstance(TextMeUp.getInstance().getApplicationContext()).isConnected()){
						DeviceHelper.getInstance(TextMeUp.getInstance().getApplicationContext()).startBluetoothSco();
					}else{
						DeviceHelper.getInstance(TextMeUp.getInstance().getApplicationContext()).stopBluetoothScoKeepMode();
					}


					ringtonePlayer.play();
				}
			}

			ringing = true;
		}catch (Exception ex){
			// The exception is logged to Crashlytics and Logcat and not rethrown, and ringing
			// keeps its previous value.
			logCrashlyticsException(ex);
			Log.e(TAG, "Ringtone error, device probably won't ring", ex);
		}
	}

	/**
	 * Cancels vibration, then stops the ringtone player only if it is playing; a player that is
	 * not playing stays cached for the next startRinging.
	 */
	public synchronized void stopRinging() {

		ringing = false;

		if (vibrator != null) {
			if (vibrator.hasVibrator()) {
				vibrator.cancel();
			}
		}

		if (ringtonePlayer != null) {
			if (ringtonePlayer.isPlaying()) {
				// Bluetooth SCO is stopped before the ringtone, and the player is discarded so
				// that the next ring rebuilds it from the current preference.
				DeviceHelper.getInstance(TextMeUp.getInstance().getApplicationContext()).stopBluetoothSco();
				ringtonePlayer.stop();
				ringtonePlayer = null;
			}
		}

		// On Amazon devices the MediaPlayer created by startRinging is stopped and released; the
		// next ring creates a new one.
		if (DeviceHelper.isAmazonDevice()){
			mediaPlayer.stop();
			mediaPlayer.release();
		}

	}

	/**
	 * Returns the stored ringtone string, the system default ringtone URI when none is stored, the
	 * marker RINGTONE_NONE when muted, or null when neither source yields a value.
	 */
	public synchronized String resolveRingtone(String hintSettingsKey) {

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TextMeUp.getInstance().getApplicationContext());

		String ringtone = sp.getString(TextMeUp.getInstance().getApplicationContext().getString(R.string.preferences_key_notification_custom_ringtone), null);

		// If no ringtone is set, fall back to the system default
		if (ringtone == null) {


			// Reading the default ringtone can throw while storage permission is missing; the
			// value then stays null.
			try {
				if (RingtoneManager.getActualDefaultRingtoneUri(TextMeUp.getInstance().getApplicationContext(), RingtoneManager.TYPE_RINGTONE) != null) {

					ringtone = RingtoneManager.getActualDefaultRingtoneUri(TextMeUp.getInstance().getApplicationContext(), RingtoneManager.TYPE_RINGTONE).toString();

				}
			} catch (Exception ex) {
				// Storage Permission not yet granted to access default ringtone
				logCrashlyticsLog("Storage Permission not yet granted to access default ringtone");
				Log.e(TAG, "Ringtone error, device probably won't ring");
			}


		}

		// Check if it's muted
		if (ringtone != null && ringtone.equals("RINGTONE_NONE")) {
			return "RINGTONE_NONE";
		}

		// Do we need to resolve ringtone uri?
		if (ringtone != null && ringtone.startsWith("content://settings")) {
			return String.valueOf(resolveRingtoneUri(Settings.System.DEFAULT_RINGTONE_URI));
		}

		return ringtone;
	}

	/**
	 * Queries the value column of a settings-authority URI and parses its first row as the real
	 * media URI; for any other authority, an empty cursor or a query error, the input is returned
	 * unchanged.
	 */
	public Uri resolveRingtoneUri(Uri defaultRingtoneUri) {
		Uri uri = defaultRingtoneUri;
		if (uri.getAuthority().equals("settings")) {

			Cursor c = null;
			try {
				c = TextMeUp.getInstance().getApplicationContext().getContentResolver().query(defaultRingtoneUri, new String[] { "value"}, null, null, null);
				if (c != null && c.moveToFirst()) {
					uri = Uri.parse(c.getString(0));
				}
			} catch (Exception e) {
				Log.e(TAG, "Couldn't get media  uri from settings uri for ringtone", e);
			} finally {
				// The cursor is closed on every path, including after a failed query.
				if (c != null) c.close();
			}

		}

		Log.e(TAG, defaultRingtoneUri + "->" + uri);
		return uri;

	}

	/**
	 * Get the resolved ringtone setting
	 */
	public synchronized String getRingtoneSetting() {

		return resolveRingtone("sound.ringtone");

	}

	/**
	 * Get the ringtone player instance
	 */
	public synchronized RingtonePlayer getRingtonePlayer() {

		// Builds a fresh player on each call; startRinging keeps the result so the lookup is not
		// repeated on every ring.
		return createRingtonePlayer(getRingtoneSetting());

	}

	/**
	 * Create a new Ringtone player for the sound URI
	 */
	public synchronized RingtonePlayer createRingtonePlayer(String ringtoneSetting) {


		// A null setting, meaning no preference and no readable default, gives no player; any
		// other string, RINGTONE_NONE included, is parsed and wrapped.
		if (ringtoneSetting == null) {
			return null;
		}

		Uri ringtoneUri = Uri.parse(ringtoneSetting);
		Ringtone ringtone = RingtoneManager.getRingtone(TextMeUp.getInstance().getApplicationContext(), ringtoneUri);

		// Use system ringtone
		return new SystemRingtone(TextMeUp.getInstance().getApplicationContext(), ringtone, ringtoneUri);


	}

	/**
	 * Writes a debug line, then forwards to Crashlytics only when the SDK reports com.crashlytics
	 * enabled, timing the call between startMeasure and stopMeasure.
	 */
	public static void logCrashlyticsException(Throwable throwable){
		Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
		if(DexBridge.isSDKEnabled("com.crashlytics")){
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
			Crashlytics.logException(throwable);
			stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
		}
	}

	/**
	 * Same gating and timing as logCrashlyticsException, but for a plain message.
	 */
	public static void logCrashlyticsLog(String log){
		Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
		if(DexBridge.isSDKEnabled("com.crashlytics")){
			StartTimeStats stats = StartTimeStats.getInstance();
			stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
			Crashlytics.log(log);
			stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
		}
	}


}
