/*
 * Gathers device, screen, telephony, audio and memory facts through static helpers, and keeps one
 * lazily created instance for per-device state: a cached connectivity manager, a proximity wake
 * lock and a set of proximity listeners. Most queries read Build fields, system services, Settings
 * or the application's resources. When a service or value is absent they return a default such as
 * "Unknown", null, 0 or false. Proximity readings enter through onSensorChanged, which may hold or
 * release a screen-off wake lock and then notifies each registered listener. Two helpers at the
 * end route calls to Crashlytics and the year-class memory reader through SafeDK, which can skip
 * them.
 */
package com.renrofen.sdk.util.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.device.yearclass.DeviceInfo;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.session.CurrentUser;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceHelper implements SensorEventListener {

	private static final String TAG = "a";

	private boolean bluetoothScoOn = false;
	private boolean scoPending = false;

	private BroadcastReceiver proximityReceiver = null;

	private List<Object> sensorObservers = null;
	private boolean registered = false;

	private BroadcastReceiver headsetReceiver = null;

	private List<Object> pendingObservers = null;

	/**
	 * Created on the first near reading and dropped again on the next far reading, so each
	 * near/far cycle uses a fresh lock.
	 */
	private PowerManager.WakeLock wakeLock = null;

	private boolean proximityEnabled = false;

	/**
	 * Every proximity reading is passed to each listener here, whether or not the wake lock is
	 * being managed.
	 */
	private Set<DeviceHelper.ProximityListener> proximityListeners = new HashSet<DeviceHelper.ProximityListener>();

	private boolean near = false;

	private boolean sensorRegistered = false;

	private BroadcastReceiver connectivityReceiver = null;

	private ConnectivityManager connectivityManager;

	private boolean connected;

	private boolean roaming;

	/**
	 * Shared by all static audio helpers; filled from whichever context first reaches
	 * getAudioManager.
	 */
	static AudioManager audioManager;

	/**
	 * Interface Class to be implemented from object who want to catch proximity
	 */
	public interface ProximityListener {

		public void onProximityChanged(boolean near);
	}

	private static DeviceHelper instance;

	/**
	 * The context argument is not read; the first call creates the single instance and later calls
	 * return that same object.
	 */
	public static DeviceHelper getInstance(Context activity) {
		if (instance == null) {
			instance = new DeviceHelper();
		}
		return instance;
	}

	/**
	 * Unregisters both local broadcast receivers through the application's base context before the
	 * object is collected.
	 */
	@Override
	public void finalize() {
		unregisterProximityReceiver(TextMeUp.getInstance().getBaseContext());
		unregisterHeadsetReceiver(TextMeUp.getInstance().getBaseContext());
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void unregisterProximityReceiver(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(proximityReceiver);
	}

	private void unregisterHeadsetReceiver(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(headsetReceiver);
	}


	/**
	 * Returns true only when the current user's app settings turn tablet mode on and the screen is
	 * at least XLARGE. Any exception while reading the settings is logged and treated as "not
	 * enabled". For example, with the setting on but a LARGE screen, the result is false.
	 */
	public static boolean isTabletLayout(Context context) {
		boolean forceTablet = false;
		try {
			if (CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getSettingsFromApp() != null) {
				forceTablet = CurrentUser.getCurrentUser().getSettingsFromApp().isTabletModeEnabled();
			}
		} catch (Exception foo) {
			logException(foo);
		}

		if (forceTablet) {
			try {
				return (context.getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_XLARGE));
			} catch (Exception foo) {
				return false;
			}
		} else {
			return forceTablet;

		}
	}

	/**
	 * @return Whether the phone is a tablet or not.
	 */
	public static boolean isTablet() {
		// Uses the application singleton as the context, so callers need no context of their own.
		return isTabletLayout(TextMeUp.getInstance());
	}

	public static boolean isTablet(Context context) {
		return isTabletLayout(context);
	}

	/**
	 * Alternative for Orientation.PORTRAIT since this one is not working when the user turn off orientation lock
	 *
	 * @return whether the ConfigurationOrientation is PORTRAIT or not
	 */
	public static boolean isPortrait2() {
		return TextMeUp.getInstance().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isPortrait() {
		return isPortrait2();
	}

	public static boolean isLandscape() {
		return isLandscape2();
	}

	/**
	 * Google Play billing is missing on Amazon devices.
	 */
	public static boolean isBillingSupported() {
		// Decided only from the manufacturer string, so any device reporting "amazon" is treated
		// as lacking billing.
		return !isAmazonDevice();
	}

	public static boolean isBillingUnavailable() {
		return !isBillingSupported();
	}

	/**
	 * The device's identifier as the API knows it (the Android id).
	 */
	public static String getDeviceId(Context context) {
		return getAndroidId(context);
	}

	/**
	 * The stored echo canceller delay, -1 when none.
	 */
	public static int getEchoDelay(Context context) {
		return getEchoCancellerDelay(context);
	}

	public static boolean isTabletPortrait() {
		return (isTablet() && isPortrait2());
	}

	public static boolean hasCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		// A null package manager gives false. Either a front camera or the general camera feature
		// is enough for true.
		return pm != null && ((pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) || (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)));
	}

	public static boolean hasFrontCamera(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		} else {
			return false;
		}
	}

	public static boolean isTabletLandscape() {
		return (isTablet() && isLandscape2());
	}

	/**
	 * Alternative for Orientation.LANDSCAPE since this one is not working when the user turn off orientation lock
	 *
	 * @return whether the ConfigurationOrientation is LANDSCAPE or not
	 */
	public static boolean isLandscape2() {
		return TextMeUp.getInstance().getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}


	public static String getDeviceName(boolean detail) {
		// The detailed form adds the device code name. For example, it gives "M - X - d" instead
		// of "M-X".
		if (detail)
			return android.os.Build.MANUFACTURER + " - " + android.os.Build.MODEL + " - " + android.os.Build.DEVICE;

		return android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;

	}

	public static String getDeviceModelName() {
		return getDeviceName(false);
	}

	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	
	public static boolean isAmazonDevice() {
		try {
			// Case-insensitive, so "Amazon" and "AMAZON" both match. Any exception falls back to
			// false.
			return Build.MANUFACTURER.equalsIgnoreCase("amazon");
		} catch (Exception e) {
			return false;
		}
	}
	
	public static boolean isXiaomiDevice() {
		try {
			return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Retrieves the Android ID
	 */
	public static String getAndroidId(Context context) {
		String _id = null;
		try {

			// Any failure is printed and the method returns null, so callers must handle a missing
			// id.
			_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _id;
	}

	public String getNetworkType(Context context) {
		// Returns "Unknown" both when no connectivity manager can be obtained and when there is no
		// active network. Otherwise it returns the platform's type name for the active network.
		if (getConnectivityManager(context) != null) {
			NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
			if (info != null) {
				return info.getTypeName();
			}

			return "Unknown";
		}
		return "Unknown";
	}

	public ConnectivityManager getConnectivityManager(Context context) {
		// Cached after the first successful lookup. With a null context it returns whatever is
		// cached, which may still be null.
		if (connectivityManager == null && context != null) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isRoaming() {
		return roaming;
	}

	public static void updateComponentsForDevice(Context context) {
		boolean tablet;

		final PackageManager pkgMgr = context.getPackageManager();
		// A screen of size LARGE or bigger on Honeycomb or later counts as a tablet here. This
		// threshold is lower than the XLARGE check in isTabletLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& context.getResources().getConfiguration().isLayoutSizeAtLeast(
				Configuration.SCREENLAYOUT_SIZE_LARGE)) {
			tablet = true;
		} else {
			tablet = false;
		}
		try {
			PackageInfo pi = pkgMgr.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
			// Only activities that declare a "targetDevice" meta-data string are touched; others
			// keep their current enabled state.
			for (ActivityInfo activityInfo : pi.activities) {
				final Bundle bundle = activityInfo.metaData;
				final String targetDevice = (bundle == null) ? null
						: bundle.getString("targetDevice");
				if (targetDevice != null) {
					// "universal" is always enabled, "tablet" only on tablets and "phone" only on
					// non-tablets. For example, on a phone an activity marked "tablet" gets
					// disabled, and any other value also disables it.
					boolean condition = ("universal".equals(targetDevice)
							|| (tablet && "tablet".equals(targetDevice)) || (!tablet && "phone"
							.equals(targetDevice)));
					final int enableOrDisable = (condition) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
							: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
					final ComponentName cn = new ComponentName(context,
							Class.forName(activityInfo.name));
					// DONT_KILL_APP changes the component state without stopping the running
					// process.
					pkgMgr.setComponentEnabledSetting(cn, enableOrDisable,
							PackageManager.DONT_KILL_APP);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			// A first sensor value of exactly 0 counts as near; any other distance counts as far.
			near = event.values[0] == 0;
			final boolean proximityTurnScreenOff = proximityEnabled;

			if (proximityTurnScreenOff) {
				if (near) {

					// Fallback wake-lock level, used when the PowerManager field cannot be read by
					// reflection.
					int field = 0x00000020;
					try {
						field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
					} catch (NoSuchFieldException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					}

					PowerManager powerManager = (PowerManager) TextMeUp.getInstance().getBaseContext().getSystemService(Context.POWER_SERVICE);
					// A wake lock is created when none exists and acquired on a near reading while
					// proximity handling is enabled, unless it is already held.
					if (wakeLock == null) {
						wakeLock = powerManager.newWakeLock(field, "TurnScreenOff");
					}
					if (!wakeLock.isHeld()) {
						wakeLock.acquire();
					}

				} else {
					// A far reading releases a held lock and clears the reference, so the next
					// near reading builds a new one.
					if (wakeLock != null && wakeLock.isHeld()) {
						wakeLock.release();
						wakeLock = null;
					}
				}
			}
			if (proximityListeners != null) {
				for (ProximityListener listener : proximityListeners) {
					listener.onProximityChanged(near);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public String getCarrierInfo(Context context) {
		StringBuilder sbUserAgent = new StringBuilder();

		// Without an operator name the whole result is null. Otherwise the parts are joined with
		// "; ", for example "Op; cc=US; mnc=26; mcc=310" for operator code "31026".
		if (getNetworkOperatorName(context, null) == null) {
			return null;
		} else
			sbUserAgent.append(getNetworkOperatorName(context, null));

		if (getCountryIso(context, null) != null) {
			sbUserAgent.append("; cc=" + getCountryIso(context, null));
		}

		if (getNetworkOperatorCode(context) != null) {
			String mcc_mnc = getNetworkOperatorCode(context);
			if (!TextUtils.isEmpty(mcc_mnc)) {
				// The first three characters of the operator code are taken as mcc and the rest as
				// mnc.
				sbUserAgent.append("; mnc=" + mcc_mnc.substring(3));
				sbUserAgent.append("; mcc=" + mcc_mnc.substring(0, 3));
			}
		}

		return sbUserAgent.toString();
	}

	private static final String ECHO_CALLER_DELAY_PREF_KEY = "phone/echo_canceller_delay";

	public static int getEchoCancellerDelay(Context context) {
		// Returns -1 when the preference has never been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(ECHO_CALLER_DELAY_PREF_KEY, -1);
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getOperatorName(Context context) {
		return getNetworkOperatorName(context, "Unknown");
	}

	public static String getNetworkOperatorName(Context context,
												String defaultValue) {

		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyManager != null
				&& mTelephonyManager.getNetworkOperatorName() != null
				&& mTelephonyManager.getNetworkOperatorName().length() > 0) {
			// Carriage returns and line feeds are stripped so the name can sit on one line, for
			// example inside a header value.
			return mTelephonyManager.getNetworkOperatorName()
					.replaceAll("\r", "").replaceAll("\n", "");
		}
		return defaultValue;
	}

	public static String getNetworkOperatorCode(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyManager != null
				&& mTelephonyManager.getNetworkOperator() != null
				&& mTelephonyManager.getNetworkOperator().length() > 0) {
			// Unlike the other telephony getters there is no caller-supplied default; an absent
			// code gives "Unknown".
			return mTelephonyManager.getNetworkOperator().replaceAll("\r", "")
					.replaceAll("\n", "");

		}
		return "Unknown";
	}

	public static String getCountryIso(Context context, String defaultValue) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyManager != null
				&& mTelephonyManager.getNetworkCountryIso() != null
				&& mTelephonyManager.getNetworkCountryIso().length() > 0) {
			// Upper-cased after stripping line breaks, so "us" becomes "US".
			return mTelephonyManager.getNetworkCountryIso()
					.replaceAll("\r", "").replaceAll("\n", "").toUpperCase();
		}
		return defaultValue;
	}

	public static String getCountryCode(Context context) {
		return getCountryIso(context, "Unknown");
	}

	public static String getSystemInfo(Context context) {
		try {
			// Any failure while collecting is printed and the method returns null.
			return new SystemInfoCollector(context).collect().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean hasVibrator(Context context) {
		if (context != null) {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				return vibrator.hasVibrator();
			}
		}
		return false;
	}

	public static Vibrator getVibrator(Context context) {
		if (context != null) {
			return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return null;
	}

	public static int getRingerMode2(Context context) {
		// Uses the shared cached AudioManager, so the context only matters on the first audio
		// call.
		return getAudioManager(context).getRingerMode();
	}

	private static AudioManager getAudioManager(Context context) {
		if (audioManager == null) {
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return audioManager;
	}

	public static boolean isInCall(Context context) {
		return getAudioManager(context).getMode() == AudioManager.MODE_IN_CALL;
	}

	public static boolean isVibrateMode(Context context) {
		return getRingerMode2(context) == AudioManager.RINGER_MODE_VIBRATE;
	}

	public static boolean isNormalMode(Context context) {
		return getRingerMode2(context) == AudioManager.RINGER_MODE_NORMAL;
	}

	public static boolean shouldVibrate(Context context) {
		// True only with vibrator hardware and a ringer in normal or vibrate mode; silent mode
		// gives false.
		return hasVibrator(context) && (isNormalMode(context) || isVibrateMode(context));
	}

	public static boolean isDtmfToneEnabled(Context context) {
		// A missing setting reads as 0 and so counts as disabled; the same holds for the haptic
		// check below.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 0) == 1;
	}

	public static boolean isHapticFeedbackEnabled(Context context) {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// The application context is used instead of the given one
		Context tmuContext = TextMeUp.getAppContext();
		int resourceId = tmuContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimension, and then the height
		// stays 0.
		if (resourceId > 0) {
			result = tmuContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static boolean isJellyBeanOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean isLollipopOrNewer() {
		return isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP);
	}

	public static boolean isApiLevelAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	public static class ScreenMetrics {
		public static int getScreenHeight() {
			return Resources.getSystem().getDisplayMetrics().heightPixels;
		}

		public static int getScreenWidth() {
			return Resources.getSystem().getDisplayMetrics().widthPixels;
		}

		public static float getScreenWidthDp() {
			// Converts pixels to dp by dividing by densityDpi/160. For example, 1080 px at 480 dpi
			// gives 1080 / 3 = 360 dp.
			return Resources.getSystem().getDisplayMetrics().widthPixels / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
		}

		public static float getScreenHeightDp() {
			return Resources.getSystem().getDisplayMetrics().heightPixels / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
		}

		/**
		 * Enum representing the different screen orientation.
		 */
		public enum Orientation {
			PORTRAIT, LANDSCAPE, UNSPECIFIED;
			private static final String TAG = DeviceHelper.ScreenMetrics.Orientation.class.getSimpleName();
			private static final boolean DEBUG = false;

			/**
			 * Gets the current screen orientation used
			 *
			 * @return Orientation current screen orientation
			 */
			public static @NonNull
			Orientation getCurrent(@NonNull Context context) {
				// The context parameter is not read; the orientation comes from the application's
				// configuration.
				int currentOrientation = TextMeUp.getInstance().getApplicationContext().getResources().getConfiguration().orientation;
				return get(currentOrientation);
			}

			/**
			 * Is the current screen orientation used in landscape?
			 */
			public static boolean isLandscape(@NonNull Context context) {
				return getCurrent(context).equals(LANDSCAPE);
			}

			/**
			 * Is the current screen orientation used in portrait?
			 */
			public static boolean isPortrait(@NonNull Context context) {
				return getCurrent(context).equals(PORTRAIT);
			}

			/**
			 * Gets the orientation from the screen orientation type <br>
			 * See the list of available orientation here : {@link Orientation}
			 *
			 * @param orientationType
			 * @return The matching orientation
			 */
			public static Orientation get(int orientationType) {
				switch (orientationType) {
					case Configuration.ORIENTATION_LANDSCAPE: {
						return LANDSCAPE;
					}
					case Configuration.ORIENTATION_PORTRAIT: {
						return PORTRAIT;
					}
					// Any value other than landscape or portrait, such as ORIENTATION_UNDEFINED,
					// maps to UNSPECIFIED.
					default:
						return UNSPECIFIED;
				}
			}

			/**
			 * Gets the orientation name from the screen orientation type <br>
			 * See the list of available orientation here : {@link Orientation}
			 *
			 * @param orientationType
			 * @return The screen orientation type as String
			 */
			public static String getName(int orientationType) {
				switch (orientationType) {
					case Configuration.ORIENTATION_LANDSCAPE:
						return LANDSCAPE.name();
					case Configuration.ORIENTATION_PORTRAIT:
						return PORTRAIT.name();
					default:
						return UNSPECIFIED.name();
				}
			}

			public static void block(Activity activity, Orientation orientation) {
				switch (orientation) {
					case LANDSCAPE:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					case PORTRAIT:
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						break;
					// UNSPECIFIED leaves the activity's requested orientation unchanged; use
					// unblock to release a lock.
					default:
						break;
				}
			}

			public static void unblock(Activity activity) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}

	public boolean isLowMemoryDevice(Context context) {
		// The limit is 1,073,741,824 bytes (1 GiB), which still fits in an int. Because
		// getTotalMemory returns 0 when its SDK is disabled, that case also counts as low memory.
		return getTotalMemory(context) <= 1024 * 1024 * 1024;
	}

	public boolean hasFreeMemory() {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		// Each value is divided as a long before boxing, so 50,331,648 bytes becomes 48 and prints
		// as "48.00".
		Log.d("tag", "debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of " + df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");

		Runtime info = Runtime.getRuntime();
		// True while the current heap is below the maximum the runtime allows, meaning the heap
		// can still grow.
		if (info.totalMemory() < info.maxMemory()) {
			return true;
		} else {
			return false;
		}
	}

	public void startBluetoothSco() {
		final AudioManager am = ((AudioManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
		am.setBluetoothScoOn(true);
		am.startBluetoothSco();
		// Ringtone mode is set after starting SCO. The two stop methods differ only in the mode
		// they leave: normal or ringtone.
		am.setMode(AudioManager.MODE_RINGTONE);
		bluetoothScoOn = true;
	}

	public void stopBluetoothSco() {
		final AudioManager am = ((AudioManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
		am.setBluetoothScoOn(false);
		am.stopBluetoothSco();
		am.setMode(AudioManager.MODE_NORMAL);
		bluetoothScoOn = false;
	}

	/**
	 * Turns SCO off but leaves the audio mode at ringtone, for callers that still need that mode
	 * afterwards.
	 */
	public void stopBluetoothScoKeepMode() {
		final AudioManager am = ((AudioManager) TextMeUp.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
		am.setBluetoothScoOn(false);
		am.stopBluetoothSco();
		am.setMode(AudioManager.MODE_RINGTONE);
		bluetoothScoOn = false;
	}

	public static boolean isDebugMode(){
		return TextMeUp.debugEnabled;
	}

	// Calls Crashlytics through SafeDK, which skips the call when the SDK is disabled
	public static void logException(Throwable throwable) {
		Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
		// When SafeDK reports Crashlytics as disabled, the exception is dropped silently.
		if (!DexBridge.isSDKEnabled("com.crashlytics")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
		Crashlytics.logException(throwable);
		stats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
	}

	// Reads the total memory through SafeDK; returns 0 when the SDK is disabled
	public static long getTotalMemory(Context context) {
		Logger.d("Facebook|SafeDK: Call> Lcom/facebook/device/yearclass/DeviceInfo;->getTotalMemory(Landroid/content/Context;)J");
		if (!DexBridge.isSDKEnabled("com.facebook")) {
			return 0L;
		}
		// The library call is wrapped in SafeDK start/stop timing measurements under the same
		// method signature string.
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.facebook", "Lcom/facebook/device/yearclass/DeviceInfo;->getTotalMemory(Landroid/content/Context;)J");
		long totalMemory = DeviceInfo.getTotalMemory(context);
		stats.stopMeasure("Lcom/facebook/device/yearclass/DeviceInfo;->getTotalMemory(Landroid/content/Context;)J");
		return totalMemory;
	}
}
