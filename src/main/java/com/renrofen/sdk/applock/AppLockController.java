/*
 * Locks the app behind a passcode. The stored passcode and a timeout live in default shared
 * preferences, under keys built from the application class name plus the instance id. Once
 * register is called, the app-state listener stamps backgroundTime when the app goes to the
 * background. On return to the foreground, it shows the lock screen if the timeout has run out,
 * unless skipNextLock asked to skip once. The activity listener tracks the current activity and
 * puts the lock over each non-exempt one while a passcode is stored. checkPassCode compares each
 * entry with the decrypted stored value to decide whether the lock screen is released.
 */
package com.renrofen.sdk.applock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.WindowManager;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.util.activity.ActivityLifecycleListener;
import com.renrofen.sdk.util.activity.ResultListener;
import com.renrofen.sdk.util.lifecycle.ActivityLifecycleTracker;
import com.renrofen.sdk.widget.LockScreenView;

import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class AppLockController
{
	private static final String TAG = "";
	/**
	 * One-shot flag set by skipNextLock. It is consumed by the next foreground return after the
	 * timeout has expired, and that return then shows no lock.
	 */
	private boolean skipNext = false;
	private boolean paused = false;
	/**
	 * Seconds the app may stay in the background before the lock comes back. Zero means the lock
	 * is shown at the moment the app goes to the background.
	 */
	protected int timeoutSeconds = 0;
	private SharedPreferences preferences;
	private Activity currentActivity;
	private String appClassName;
	private long instanceId;
	private LockScreenView lockScreen;
	private int layoutId;
	private List<Class> exemptActivities;
	private AbstractBaseApplication application;
	/**
	 * Set on entering the background and cleared whenever the lock screen is actually shown. A
	 * foreground return that finds it null skips the timeout check.
	 */
	private Date backgroundTime;


	private ResultListener lifecycleListener = new ResultListener() {
		@Override
		public void onResult(ActivityLifecycleTracker.AppState state) {
			// While no passcode is stored, nothing happens at all, not even the background
			// timestamp.
			if(!AppLockController.this.isPassCodeSet()) return;

			if (state == ActivityLifecycleTracker.AppState.FOREGROUND) {
				if (backgroundTime == null) return;
				if (!AppLockController.this.isTimeoutExpired(backgroundTime, timeoutSeconds)) return;
				// The skip flag is cleared only on this path, so a trip to the background shorter
				// than the timeout leaves it set for later.
				if (!skipNext) {
					showLockScreen(currentActivity);
				} else {
					skipNext = false;
				}
			} else if (state == ActivityLifecycleTracker.AppState.BACKGROUND) {
                backgroundTime = new Date();
                // With a zero timeout the lock appears right away. Showing it also clears
                // backgroundTime when the current activity is usable, so the later foreground
                // event returns early.
                if (getTimeout() == 0) {
                    showLockScreen(currentActivity);
                }
            }
		}
	};

	public AppLockController(AbstractBaseApplication application, long instanceId, List<Class> exemptActivities, int layoutId)
	{
		this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
		this.application = application;
		this.appClassName = application.getClass().getSimpleName();
		this.instanceId = instanceId;
		this.layoutId = layoutId;
		this.exemptActivities = exemptActivities;
		// Loaded from preferences, where a missing key gives 0.
		this.timeoutSeconds = preferences.getInt(getTimeoutKey(), 0);
	}
	
	/**
	 * Both foreground and background activity events go through setCurrentActivity, which may show
	 * the lock over the activity passed in.
	 */
	private ActivityLifecycleListener activityCallbacks = new ActivityLifecycleListener()
	{
		@Override
		public void onForeground(Activity paramActivity)
		{
			setCurrentActivity(paramActivity);
		}
		
		@Override
		public void onBackground(Activity paramActivity)
		{
			setCurrentActivity(paramActivity);
			
		}
	};

	private void setCurrentActivity(Activity activity) {
		// An existing lock screen has its e called and is then dropped, so showLockScreen builds a
		// new view bound to the new activity.
		if (lockScreen != null) {
			lockScreen.e();
		}
		lockScreen = null;
		if (isPassCodeSet()){
			// Exemption matches the exact runtime class, so a subclass of an exempt activity is
			// still locked.
			if (!exemptActivities.contains(activity.getClass()))
			{
 				currentActivity = activity;
				showLockScreen(activity);
			} else
			{
 				currentActivity = activity;
			}
		} else
		{
 			currentActivity = activity;
		}
	}

	public void register()
	{
		application.addStateListener(lifecycleListener);
		application.addActivityListener(activityCallbacks);
	}
	
	public void unregister()
	{
		application.removeStateListener(lifecycleListener);
		application.removeActivityListener(activityCallbacks);
	}
	
	public void setPassCode(String passCode)
	{
		// The timeout is reloaded from preferences before the passcode is written.
		timeoutSeconds = preferences.getInt(getTimeoutKey(), 0);
		// The entry is wrapped in TAG on both ends before encryption, the same wrapping
		// checkPassCode applies. If encryption throws, the wrapped text is stored as is.
		String md5PassCode = encrypt(TAG +passCode+TAG);
		preferences.edit().putString(getPassCodeKey(), md5PassCode).apply();
		if (currentActivity != null)
		{
			// FLAG_SECURE on the current window blocks screenshots of it and hides its contents in
			// the recent-apps preview.
			currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	public void clearPassCode() {
		// The timeout key is removed too, but timeoutSeconds keeps its value until setTimeout runs
		// or a new controller is built.
		preferences.edit().remove(getPassCodeKey()).remove(getTimeoutKey()).apply();
	};
	
	public void skipNextLock()
	{
		skipNext = true;
	}
	
	public boolean checkPassCode(String passCode)
	{
		// With no passcode stored, the raw entry is compared against TAG itself. Otherwise the
		// stored value is decrypted and the entry gets the same TAG wrapping used by setPassCode.
		String storedPassCode = TAG;
		
		if (preferences.contains(getPassCodeKey())){
			storedPassCode = decrypt(preferences.getString(getPassCodeKey(), TAG));
			passCode = TAG +passCode+TAG;
		}
		
		// The comparison ignores case, so letters that differ only in case still match.
		if (passCode.equalsIgnoreCase(storedPassCode))
		{
			return true;
		} else
		{
			return false;
		}
		
	}
	
	private void showLockScreen(Activity activity)
	{
		// Nothing is shown for a null activity or for one being recreated after a configuration
		// change, and backgroundTime is then kept.
		if (activity != null && !activity.isChangingConfigurations()) {
			backgroundTime = null;
			if (lockScreen == null)
			{
				// The view is built for the given activity with the layout id supplied at
				// construction, and its listener checks each entered passcode.
				lockScreen = new LockScreenView(activity, layoutId);
				lockScreen.setLockScreenListener(new LockScreenView.LockScreenListener()
				{
					@Override
					public void onPassCodeEntered(String userPassCode)
					{
						boolean matches = checkPassCode(userPassCode);
						if (matches)
						{
							// On a match the view gets e and is released, so the next lock builds
							// a new one; on a mismatch it gets d and stays.
							lockScreen.e();
							lockScreen = null;
						} else
						{
							lockScreen.d();
						}
					}
					
					@Override
					public void onMoveToBackground()
					{
						// This uses currentActivity, which setCurrentActivity may have changed
						// since the view was built.
						currentActivity.moveTaskToBack(true);
					}
				});
			} else
			{
				// An existing view is reused and given c instead of being rebuilt.
				lockScreen.c();
			}
			if (!lockScreen.f())
			{
				lockScreen.a();
			}
		} else {
			return;
		}
		
	}
	
	private boolean isTimeoutExpired(Date backgroundTimestamp, int timeout)
	{
		// The millisecond gap is cast to int, divided by 1000 with truncation and made absolute.
		// For example, 45,900 ms gives 45 s, which counts as expired against a 30 s timeout but
		// not against 60.
		return Math.abs((int) (new Date().getTime() - backgroundTimestamp.getTime()) / 1000) >= timeout;
	}

	/**
	 * Any exception inside the try returns the input unchanged, so the stored value may be the
	 * wrapped plain text.
	 */
	private String encrypt(String str) {
		try{
			DESKeySpec keySpec = new DESKeySpec(TAG.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
			String result = Base64.encodeToString(encrypted, Base64.DEFAULT);

			return result;
		}catch(Exception ignore){}
		return str;
	}

	/**
	 * This reverses encrypt: it Base64-decodes and then DES-decrypts. On any exception it returns
	 * its input, so a value that encrypt left as plain text still compares correctly.
	 */
	private String decrypt(String str) {
		try{
			DESKeySpec keySpec = new DESKeySpec(TAG.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(keySpec);

			byte[] decoded = Base64.decode(str, Base64.DEFAULT);

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] decrypted = cipher.doFinal(decoded);
			String decryptedString = new String(decrypted);

			return decryptedString;
		}catch(Exception ignore){}
		return str;
	}

	public boolean isPassCodeSet() {
		return preferences.contains(getPassCodeKey());
	}

	private String getPassCodeKey() {
		// The passcode key is the application's simple class name followed by the instance id,
		// e.g. class App with id 7 gives "App7"; the timeout key appends "TIMEOUT".
		return appClassName + instanceId;
	}

	private String getTimeoutKey() {
		return appClassName + instanceId + "TIMEOUT";
	}

	/**
	 * Memory and preferences are updated together. A negative value makes every foreground return
	 * count as expired, because the absolute gap is never below it.
	 */
	public void setTimeout(int timeout) {
		timeoutSeconds = timeout;
		preferences.edit().putInt(getTimeoutKey(), timeout).apply();
	}
	
	public int getTimeout() {
		return timeoutSeconds;
	}

}
