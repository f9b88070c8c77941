/*
 * Process-wide singleton that owns at most one AppLockController and forwards calls to it. Each
 * call turns into a no-op, or returns false, while no controller exists. initialize builds and
 * registers the controller only on API 14 or newer. startLock does the same lazily with the app's
 * exempt activities and PIN layout, or re-registers an existing controller.
 */
package com.renrofen.sdk.applock;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.activity.SplashScreenActivity;
import com.renrofen.textme3.activity.InCallActivity;

import java.util.ArrayList;
import java.util.List;

public class AppLockManager
{
	private static final String TAG = "";
	
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static AppLockManager instance;
	
	private AppLockController controller;

	public static AppLockManager getInstance()
	{
		if (instance == null) {
			instance = new AppLockManager();
		}
		return instance;
	}

	public void initialize(Application application, long instanceId, List<Class> exemptActivities, int layoutId){
		// Below API 14 no controller is made, so every later call on this manager stays a no-op.
		if(Build.VERSION.SDK_INT >= 14) {
			// The cast throws ClassCastException unless the application extends
			// AbstractBaseApplication.
			controller = new AppLockController((AbstractBaseApplication) application, instanceId, exemptActivities, layoutId);
			controller.register();
		}
	}

	/**
	 * Re-adds both listeners of the existing controller; it does nothing before initialize has
	 * built one.
	 */
	public void start(){
		if(controller != null) {
			controller.register();
		}
	}

	public void stop(){
		if(controller != null){
			controller.unregister();
		}
	}

	public void setPassCode(String passCode)
	{
		if (controller != null) {
			controller.setPassCode(passCode);
		}
	}

	public void clearPassCode() {

		if (controller != null) {
			controller.clearPassCode();
		}
	};

	public boolean isPassCodeSet() {
		if (controller != null) {
			return controller.isPassCodeSet();
		} else {
			// Reports the missing controller at the assert level through Log.wtf before answering
			// false.
			Log.wtf(TAG, "AppLock is null");
			return false;
		}


	}

	public boolean checkPassCode(String passCode) {
		if (controller != null) {
            return controller.checkPassCode(passCode);
        }
        return false;
	}

	public void setTimeout(int timeout) {
		if (controller != null) {
			controller.setTimeout(timeout);
		}
	}

	public void skipNextLock() {
		if (controller != null) {
			controller.skipNextLock();
		}
	};

	/**
	 * The first call builds the controller with the in-call and splash screens exempt; later calls
	 * only re-register, and their instanceId is ignored.
	 */
	public void startLock(long instanceId) {
		if(controller == null){

			List<Class> exemptActivities = new ArrayList<Class>();
			exemptActivities.add(InCallActivity.class);
			exemptActivities.add(SplashScreenActivity.class);
			// This initializes the manager returned by the application class, which is not
			// necessarily this instance.
			TextMeUp.getAppLockManager().initialize(TextMeUp.getInstance(), instanceId, exemptActivities, R.layout.fragment_applock_textmeup_pin_keyboard);

		} else {
			this.start();
		}
	}



}
