// Stand-in for Facebook Login (a sign-in service, not served): a login needs the Facebook app or site, which this stand-in cannot reach, so each login ends in the registered callback's onError; a cancelled login result cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    // The request code of Facebook's login activity.
    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        callbacks.put(manager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Every callback registered with any callback manager gets the error at once, with no
        // activity started, whereas in Facebook Login only its own manager's activity result
        // reaches a callback.
        for (FacebookCallback<LoginResult> callback : registered()) {
            callback.onError(new FacebookException("Facebook login is not available"));
        }
    }

    public void logOut() {
    }

    // A login activity result: cancelled when the user backed out, otherwise an error (no token can come back).
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) return false;
        for (FacebookCallback<LoginResult> callback : registered()) {
            if (resultCode == Activity.RESULT_CANCELED) callback.onCancel();
            else callback.onError(new FacebookException("Facebook login returned no access token"));
        }
        return true;
    }

    private synchronized FacebookCallback<LoginResult>[] registered() {
        @SuppressWarnings("unchecked")
        FacebookCallback<LoginResult>[] list = callbacks.values().toArray(new FacebookCallback[0]);
        return list;
    }
}
