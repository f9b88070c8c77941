/*
 * Runs Facebook login for the public_profile and email read permissions and passes the resulting
 * access token to an AuthCallback inside a MessageHolder, then logs out of Facebook. A single
 * lazily built instance initialises the SDK and holds the CallbackManager and event logger. The
 * host activity must forward its results to onActivityResult2 so the CallbackManager can deliver
 * the outcome to the registered callback. Each SDK call goes through a static wrapper that logs
 * the call, returns a default when the Facebook SDK is disabled, and otherwise times the call.
 * Cancellation and failures both reach callback.onError as an Error.
 */
package com.renrofen.sdk.authentication.provider.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.authentication.response.MessageHolder;
import com.renrofen.sdk.authentication.provider.AuthCallback;
import com.renrofen.sdk.base.activity.BaseActivity;

import java.util.Arrays;
import java.util.Collection;

public class FacebookLoginHelper {

    private static final String TAG = "a";

    /**
     * Assigned only in getInstance, so the Context of the first call is the one used to initialise
     * the SDK and build the logger.
     */
    private static FacebookLoginHelper instance;

    /**
     * Null if the Facebook SDK was disabled when the instance was built; the instance is never
     * rebuilt afterwards.
     */
    private CallbackManager callbackManager;

    private AppEventsLogger eventsLogger;

    /**
     * Initialisation runs once: sdkInitialize runs before the callback manager and logger are
     * created. Later calls return the same instance, whatever context they pass.
     */
    public static FacebookLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookLoginHelper();
            safeSdkInitialize(context);
            instance.callbackManager = safeCreateCallbackManager();
            instance.eventsLogger = safeNewLogger(context);
        }
        return instance;

    }

    /**
     * Reads the logger through the static instance, not through this object.
     */
    public void logEvent(String name) {
        safeLogEvent(instance.eventsLogger, name);
    }

    public void logEvent(String name, Bundle params) {
        safeLogEventWithParams(instance.eventsLogger, name, params);
    }

    /**
     * Starts the login and returns at once. The outcome reaches callback only after the host
     * activity forwards its result to onActivityResult2.
     */
    public void loginWithFacebook(final Activity activity, final AuthCallback<MessageHolder> callback) {
        registerLoginCallback(activity, new FacebookCallback<LoginResult>() {


            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginSuccess(callback, loginResult);
            }

            @Override
            public void onCancel() {
                handleLoginCancel(callback);
            }

            @Override
            public void onError(FacebookException e) {
                handleLoginError(callback, e);
            }
        });
    }

    /**
     * The token string becomes the MessageHolder message. Facebook is logged out only after
     * callback.onSuccess returns, so the token outlives the SDK login session.
     */
    private void handleLoginSuccess(final AuthCallback<MessageHolder> callback, final LoginResult loginResult) {
        Log.d(TAG, "onLoginSuccess");
        final AccessToken accessToken = safeGetAccessToken(loginResult);
        final String token = safeGetToken(accessToken);
        final MessageHolder messageHolder = new MessageHolder();
        messageHolder.setMessage(token);
        callback.onSuccess(messageHolder);
        logOutFacebook();
    }

    private void handleLoginCancel(AuthCallback<MessageHolder> callback) {
        Log.d(TAG, "onLoginCanceled");
        // Cancellation is reported as an error with the message "canceled", so callers can tell it
        // from a failure only by that text.
        callback.onError(new Error("canceled"));
    }

    public void handleLoginError(AuthCallback<MessageHolder> callback, FacebookException e) {
        Log.d(TAG, "onLoginError");
        e.printStackTrace();
        // The Error takes the exception's message, which may be null.
        callback.onError(new Error(e.getMessage()));
    }

    private void registerLoginCallback(Activity activity, final FacebookCallback<LoginResult> callback) {

        // The callback is registered before the login starts, so the result that comes back
        // through the callback manager has a receiver.
        safeRegisterCallback(safeGetLoginManager(), instance.callbackManager, callback);

        safeLogInWithReadPermissions(safeGetLoginManager(), activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        BaseActivity.logActivityResult(TAG, requestCode, resultCode, data);
        // Every result is logged first. The flag saying whether the callback manager handled the
        // result is discarded.
        safeOnActivityResult(callbackManager, requestCode, resultCode, data);
    }

    private void logOutFacebook() {
        safeLogOut(safeGetLoginManager());
    }

    // The wrappers below call the Facebook SDK only when it is enabled

    public static String safeGetToken(AccessToken accessToken) {
        // Each wrapper below works the same way: log the call, return a default if the Facebook
        // SDK is disabled, otherwise run the SDK call between startMeasure and stopMeasure.
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/AccessToken;->getToken()Ljava/lang/String;");
        // When the SDK is disabled, accessToken is never touched, which matters because
        // safeGetAccessToken returns null in that case. The result then comes from
        // DexBridge.generateEmptyObject.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook", "Lcom/facebook/AccessToken;->getToken()Ljava/lang/String;");
        String token = accessToken.getToken();
        stats.stopMeasure("Lcom/facebook/AccessToken;->getToken()Ljava/lang/String;");
        return token;
    }

    public static void safeLogEventWithParams(AppEventsLogger logger, String name, Bundle params) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/appevents/AppEventsLogger;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");
        // When the SDK is disabled, the event is silently not logged.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/appevents/AppEventsLogger;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");
        logger.logEvent(name, params);
        stats.stopMeasure("Lcom/facebook/appevents/AppEventsLogger;->logEvent(Ljava/lang/String;Landroid/os/Bundle;)V");
    }

    public static void safeLogEvent(AppEventsLogger logger, String name) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/appevents/AppEventsLogger;->logEvent(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook", "Lcom/facebook/appevents/AppEventsLogger;->logEvent(Ljava/lang/String;)V");
        logger.logEvent(name);
        stats.stopMeasure("Lcom/facebook/appevents/AppEventsLogger;->logEvent(Ljava/lang/String;)V");
    }

    public static AppEventsLogger safeNewLogger(Context context) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/appevents/AppEventsLogger;->newLogger(Landroid/content/Context;)Lcom/facebook/appevents/AppEventsLogger;");
        // Returns null when the SDK is disabled, and getInstance stores that null as the logger.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/appevents/AppEventsLogger;->newLogger(Landroid/content/Context;)Lcom/facebook/appevents/AppEventsLogger;");
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        stats.stopMeasure("Lcom/facebook/appevents/AppEventsLogger;->newLogger(Landroid/content/Context;)Lcom/facebook/appevents/AppEventsLogger;");
        return logger;
    }

    public static CallbackManager safeCreateCallbackManager() {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/CallbackManager$Factory;->create()Lcom/facebook/CallbackManager;");
        // Returns null when the SDK is disabled, and getInstance stores that null as the callback
        // manager.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/CallbackManager$Factory;->create()Lcom/facebook/CallbackManager;");
        CallbackManager manager = CallbackManager.Factory.create();
        stats.stopMeasure("Lcom/facebook/CallbackManager$Factory;->create()Lcom/facebook/CallbackManager;");
        return manager;
    }

    public static boolean safeOnActivityResult(CallbackManager manager, int requestCode, int resultCode, Intent data) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/CallbackManager;->onActivityResult(IILandroid/content/Intent;)Z");
        // Returning false tells the caller the result was not handled.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return false;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/CallbackManager;->onActivityResult(IILandroid/content/Intent;)Z");
        boolean handled = manager.onActivityResult(requestCode, resultCode, data);
        stats.stopMeasure("Lcom/facebook/CallbackManager;->onActivityResult(IILandroid/content/Intent;)Z");
        return handled;
    }

    public static void safeSdkInitialize(Context context) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/FacebookSdk;->sdkInitialize(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook", "Lcom/facebook/FacebookSdk;->sdkInitialize(Landroid/content/Context;)V");
        FacebookSdk.sdkInitialize(context);
        stats.stopMeasure("Lcom/facebook/FacebookSdk;->sdkInitialize(Landroid/content/Context;)V");
    }

    public static LoginManager safeGetLoginManager() {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->getInstance()Lcom/facebook/login/LoginManager;");
        // Returns null when the SDK is disabled; the wrappers that receive this manager return
        // before using it in that case.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/login/LoginManager;->getInstance()Lcom/facebook/login/LoginManager;");
        LoginManager loginManager = LoginManager.getInstance();
        stats.stopMeasure("Lcom/facebook/login/LoginManager;->getInstance()Lcom/facebook/login/LoginManager;");
        return loginManager;
    }

    public static void safeLogInWithReadPermissions(LoginManager loginManager, Activity activity, Collection permissions) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
        // When the SDK is disabled no login starts and nothing is registered, so the AuthCallback
        // is never called.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
        loginManager.logInWithReadPermissions(activity, permissions);
        stats.stopMeasure("Lcom/facebook/login/LoginManager;->logInWithReadPermissions(Landroid/app/Activity;Ljava/util/Collection;)V");
    }

    public static void safeLogOut(LoginManager loginManager) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->logOut()V");
        // When the SDK is disabled, the logout after a login is skipped.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook", "Lcom/facebook/login/LoginManager;->logOut()V");
        loginManager.logOut();
        stats.stopMeasure("Lcom/facebook/login/LoginManager;->logOut()V");
    }

    public static void safeRegisterCallback(LoginManager loginManager, CallbackManager manager, FacebookCallback callback) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginManager;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V");
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/login/LoginManager;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V");
        loginManager.registerCallback(manager, callback);
        stats.stopMeasure("Lcom/facebook/login/LoginManager;->registerCallback(Lcom/facebook/CallbackManager;Lcom/facebook/FacebookCallback;)V");
    }

    public static AccessToken safeGetAccessToken(LoginResult loginResult) {
        Logger.d("Facebook|SafeDK: Call> Lcom/facebook/login/LoginResult;->getAccessToken()Lcom/facebook/AccessToken;");
        // Returns null when the SDK is disabled; safeGetToken then returns before reading it.
        if (!DexBridge.isSDKEnabled("com.facebook")) {
            return null;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.facebook",
                "Lcom/facebook/login/LoginResult;->getAccessToken()Lcom/facebook/AccessToken;");
        AccessToken accessToken = loginResult.getAccessToken();
        stats.stopMeasure("Lcom/facebook/login/LoginResult;->getAccessToken()Lcom/facebook/AccessToken;");
        return accessToken;
    }
}
