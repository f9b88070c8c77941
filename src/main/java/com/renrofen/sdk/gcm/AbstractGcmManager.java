package com.renrofen.sdk.gcm;

import android.app.Activity;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.renrofen.sdk.api.core.ApiError;
import com.renrofen.sdk.api.core.DeviceInfo;
import com.renrofen.sdk.api.device.DeviceApi;
import com.renrofen.sdk.api.device.request.RegisterDeviceRequest;
import com.renrofen.sdk.api.device.response.RegisterDeviceResponse;
import com.renrofen.sdk.api.device.response.callback.ApiCallback;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.TextMeUp;

import java.io.IOException;

/**
 * IntentService that handles incoming GCM intents on a worker thread, registers the device with
 * GCM and the back end, and keeps the registration ID in the "GCM" preferences file.
 */
public abstract class AbstractGcmManager extends IntentService {


    private static final String TAG = AbstractGcmManager.class.getSimpleName();

    private GoogleCloudMessaging gcm;

    private String registrationId;

    WakefulBroadcastReceiver wakefulReceiver = new WakefulBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ComponentName comp = new ComponentName(context.getPackageName(),
                    AbstractGcmManager.this.getClass().getName());
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, (intent.setComponent(comp)));
            // Reports success on the ordered broadcast once the intent has been handed to the
            // service.
            setResultCode(Activity.RESULT_OK);
        }
    };

    /**
     * <p>
     * <strong>Constructor to pass to the derived class</strong>
     * </p>
     * Loads the stored registration ID, if any.
     */
    protected AbstractGcmManager(Context aContext, String name) {
        super(name);
        // Reads preferences through the given context rather than the service's own, which is not
        // yet attached while the constructor runs. Stays null when nothing was stored.
        registrationId = getStoredRegistrationId(getGcmPreferences(aContext));
    }


    /**
     * Called when a GCM message is received.
     *
     * @param data the message
     */
    protected abstract void onMessageReceived(Bundle data);


    /**
     * <p>
     * <strong>Register the device</strong> - You should call this method to add your device to GCM to be able to receive notifications
     * </p>
     *
     * @param appVersion the current application version
     * @param callback   the callback for the API Request
     */
    public void register(int appVersion, ApiCallback<DeviceInfo> callback) {
        Log.d(TAG, "registerDevice");
        // gcm.register blocks on the network, so it has to run off the main thread; the callback
        // may be null.
        new RegisterDeviceTask(appVersion, callback).execute(null, null);
    }


    /**
     * Asynchronous task to register to GCM
     */
    private class RegisterDeviceTask extends AsyncTask<Void, Void, String> {

        private int appVersion;

        private ApiCallback<DeviceInfo> callback;

        /**
         * Constructor
         *
         * @param appVersion the current application version
         * @param callback   the callback for the API Request
         */
        public RegisterDeviceTask(int appVersion, ApiCallback<DeviceInfo> callback) {
            this.callback = callback;
            this.appVersion = appVersion;
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "";
            try {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(AbstractBaseApplication.getInstance().getApplicationContext());
                }

                if (gcm != null) {
                    try {
                        // If this call throws one of the caught exceptions, registrationId keeps
                        // the value loaded in the constructor, and that value goes to the back end
                        // and is saved again below.
                        registrationId = gcm.register("YOUR_GCM_SENDER_ID");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        Log.e(TAG, "Unable to register to GoogleCloudMessaging -> PlayServices not installed or udpated", e);
                    }
                } else {
                    Log.e(TAG, "Unable to register to GoogleCloudMessaging -> GoogleCloudMessaging instance is null");
                }

                // This message only feeds logResult on the main thread; it is not passed to the
                // callback.
                msg = "Device registered, registration ID=" + registrationId;

                // Send the registration ID to the back end.
                registerOnBackEnd(registrationId, callback);

                // Persist the regID - no need to register again.
                saveRegistrationId(registrationId, appVersion);
            } catch (IOException ex) {
                // An IOException skips saving, so the previously stored ID is left untouched.
                msg = "Error :" + ex.getMessage();
                // If we still have a registrationId, register it on the back end anyway
                if (registrationId != null) {
                    registerOnBackEnd(registrationId, callback);
                } else if (callback != null) {
                    // With no ID at all, the caller still gets exactly one failure, with a null
                    // error.
                    callback.onFailure(null);
                }
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            logResult(msg);
        }

        /**
         * To override if needed.
         */
        protected void logResult(String msg) {
            Log.d(TAG, "RegisterDeviceTask result -> " + msg);
        }
    }


    /**
     * Call the method onMessageReceived to treat the message
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Intents with empty extras are dropped but still fall through to the wake lock release
        // below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type. Since it is likely that GCM will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't recognize.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.e(TAG, "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d(TAG, "Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Only plain messages reach the subclass; unknown message types are ignored
                // without logging.
                onMessageReceived(extras);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }


    /**
     * Register the device on the back end
     *
     * @param device   the GCM registration ID
     * @param callback the callback for the API Request
     */
    private void registerOnBackEnd(String device, final ApiCallback<DeviceInfo> callback) {

        Log.d(TAG, "registerOnBackEnd");

        DeviceApi.registerDevice(new RegisterDeviceRequest(TextMeUp.getInstance().getApplicationContext(), AbstractBaseApplication.getInstance().getDeviceIdentifier(), device,
                TextMeUp.getInstance().getAppVersionName(), TextMeUp.getInstance().getDeviceLanguage(), new ApiCallback<RegisterDeviceResponse>() {

            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    // The caller's callback is invoked only after the back end answers, not when
                    // GCM registration finishes.
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ApiError error) {

                Log.e(TAG, "Error on register device");

                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        }));
    }

    /**
     * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
     *
     * @param registrationId     registration ID
     * @param versionCode the app version code
     */
    private void saveRegistrationId(String registrationId, int versionCode) {
        final SharedPreferences prefs = getGcmPreferences(TextMeUp.getInstance().getApplicationContext());
        Log.i(TAG, "Saving regId on app version " + versionCode);
        SharedPreferences.Editor editor = prefs.edit();
        // Key must match the one read in getStoredRegistrationId.
        editor.putString("REGISTRATION_ID", registrationId);

        editor.putInt("APP_VERSION_CODE", versionCode);
        // apply() writes asynchronously, and both keys land in the same commit.
        editor.apply();
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or null if there is no existing registration ID.
     */
    private String getStoredRegistrationId(SharedPreferences prefs) {
        String registrationId = prefs.getString("REGISTRATION_ID", "");
        // A missing entry and an empty string are both reported as null.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return null;
        }

        return registrationId;
    }

    /**
     * @param context application's context.
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences("GCM", Context.MODE_PRIVATE);
    }

}
