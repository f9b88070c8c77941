/*
 * Logs a user out by handing the activity, the user and the application's account type to the
 * GoogleAccountManager instance bound to that activity.
 */
package com.renrofen.sdk.base.feature.account;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.model.AbstractUser;

/**
 * Signs the user out of the app's account (device unregistered, local data cleared).
 */
public final class LogoutHelper {

    private LogoutHelper() {
    }

    public static void logout(Activity activity, AbstractUser user) {
        // The activity must be a FragmentActivity, or the cast throws ClassCastException.
        GoogleAccountManager.getInstance((FragmentActivity) activity).logout(activity, user, AbstractBaseApplication.getAccountType());
    }
}
