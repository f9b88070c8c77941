/*
 * Handles logout, account deletion and saving of login credentials through a Google Play services
 * client built for the current screen. A GoogleApiClient with the credentials and places APIs is
 * built unless DeviceHelper.isAmazonDevice() is true; in that case the field stays null and every
 * CredentialsApi call is skipped. On other devices, logout unregisters the device with CoreApi and
 * then wipes local session data and relaunches the app, whether the server call succeeds or fails.
 * Account deletion calls the server first, deletes the stored credential when it can, and then
 * runs the same logout. Progress dialogs are shown and dismissed by posting
 * ProgressDialogConfiguration events tagged with logTag to TextMeUp.getAdBus().
 */
package com.renrofen.sdk.base.feature.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Places;
import com.renrofen.sdk.api.core.response.handlers.ApiResponse;
import com.renrofen.sdk.api.core.task.ActivityRequest;
import com.renrofen.sdk.api.core.task.TokenRequest;
import com.renrofen.sdk.api.core.CoreApi;
import com.renrofen.sdk.api.core.response.ConfigApiResponse;
import com.renrofen.sdk.api.core.response.PromoApiResponse;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.applock.AppLockManager;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.config.ProgressDialogConfiguration;
import com.renrofen.sdk.model.AbstractUser;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme.storage.LegacyDatabase;
import com.renrofen.textme3.AppHelpers;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.database.gen.PhoneNumber;
import com.renrofen.textme3.http.AccountHelper;
import com.renrofen.textme3.phone.PhoneManager;
import com.renrofen.textme3.session.CurrentUser;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements the client callbacks only so it can register itself on the builder. The callback
 * bodies are empty, so each credential step checks isConnected() at the moment it runs.
 */
public class GoogleAccountManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used both as the log tag and as the tag of every progress dialog event, so the dismiss
     * events posted here carry the same tag as the show events.
     */
    final private static String logTag = GoogleAccountManager.class.getCanonicalName();

    /**
     * Null when isAmazonDevice() is true, so every use checks for null first. Because
     * enableAutoManage ties connecting and disconnecting to the activity's lifecycle, the client
     * may be disconnected at any call.
     */
    private final GoogleApiClient googleApiClient;
    private static GoogleAccountManager instance;
    /**
     * Weak so the cached singleton does not keep a finished activity in memory.
     */
    private static WeakReference<FragmentActivity> instanceActivity;

    public GoogleAccountManager(FragmentActivity context) {
        if (DeviceHelper.isAmazonDevice()) {
            googleApiClient = null;
        } else {
            // Google Client managing accounts
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Auth.CREDENTIALS_API)
                    .addConnectionCallbacks(this)
                    .addApi(Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .enableAutoManage(context /* FragmentActivity */,
                            this /* OnConnectionFailedListener */)
                    .build();
        }
    }

    /**
     * The instance is rebuilt whenever a different FragmentActivity is passed, so its client is
     * managed by the current screen; calls with the same activity return the same instance.
     */
    public static GoogleAccountManager getInstance(FragmentActivity fragmentActivity) {
        // instanceActivity is always assigned together with instance, so it is non-null here. If
        // the activity was garbage collected, get() returns null, which differs from the activity
        // passed in, so a fresh instance is built.
        if (instance == null || instanceActivity.get() != fragmentActivity) {
            instance = new GoogleAccountManager(fragmentActivity);
            instanceActivity = new WeakReference<>(fragmentActivity);
        }
        return instance;
    }


    /**
     * Posts the logging-out progress message first. When isAmazonDevice() is true, only the cache
     * is cleared: no unregister, session wipe or relaunch happens on that path.
     */
    public void logout(Activity activity, AbstractUser user, String accountType) {
        TextMeUp.getAdBus().post(new ProgressDialogConfiguration(logTag).setProgressMessageId(R.string.logging_out));

        if (DeviceHelper.isAmazonDevice()) {
            AppHelpers.clearCache();
        } else {
            unregisterDevice(activity, user, accountType, false);
        }
    }

    /**
     * The device's system info is sent with the unregister request. Both callbacks go on to
     * clearLocalSession, so a failed server call never blocks the local logout.
     */
    public void unregisterDevice(final Context context, final AbstractUser user, final String accountType, final boolean isAuthRequired) {
        CoreApi.unregisterDevice(new TokenRequest(context, null, new ApiResponse<ConfigApiResponse>() {
            @Override
            public void onSuccess(Object response) {
                Log.d(logTag, "Device Unregistered " + DeviceHelper.getSystemInfo(context));

                clearLocalSession(context, user, accountType, isAuthRequired);
            }

            @Override
            public void onError(ApiError error) {
                Log.d(logTag, "Unable to unregister device " + DeviceHelper.getSystemInfo(context));

                clearLocalSession(context, user, accountType, isAuthRequired);
            }
        }, DeviceHelper.getSystemInfo(context)));
    }

    /**
     * Remove Current user data from local device
     */
    private void clearLocalSession(Context context, AbstractUser user, String accountType, boolean isAuthRequired) {

        // A null user is allowed and simply skips the user data step.
        clearAccountData(context, user);

        // Also clean the contact section
        try {
            // Any exception from clearing contacts is printed and swallowed, so the remaining
            // cleanup steps still run.
            AppContact.clearAll(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Remove the old database if available
        if (LegacyDatabase.exists(context)) {
            LegacyDatabase legacyDatabase = new LegacyDatabase(context);
            Log.d(logTag, "Legacy database found: " + legacyDatabase.getDatabaseName());
            // Delete it for good
            legacyDatabase.delete();
        }

        // Disable applock passcode
        disableAppLock();

        // Remove the Android account manually
        removeAndroidAccount(context, accountType);

        PhoneManager.destroy(context);

        // Writes true under IS_A_SIGN_UP in the AUTH_PREFS file; mode 0 is MODE_PRIVATE.
        TextMeUp.getInstance().getSharedPreferences("AUTH_PREFS", 0).edit().putBoolean("IS_A_SIGN_UP", true).apply();

        // Reset the analytics reference
        Amplitude.getInstance().setUserId(null);

        // Clean credentials
        AuthHelper.clearCredentials(context);
        // disableAutoSignIn is only attempted on a connected client; otherwise this step is
        // skipped and logout continues.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.CredentialsApi.disableAutoSignIn(googleApiClient).setResultCallback(status -> GoogleAccountManager.handleCredentialStatus(status));
        }

        // The options request the same server client id used for sign-in. Signing the client out
        // clears the cached Google account, so the next Google sign-in asks for an account again.
        // signOut returns a Task that is not awaited before the relaunch below.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(context.getString(R.string.server_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        mGoogleSignInClient.signOut();

        // Back to the start: with no account left, the launcher activity opens the welcome screen.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is required because context may not be an Activity. CLEAR_TASK drops the
        // current back stack, so no screen from the signed-out session stays reachable.
        context.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * Clear the data of the given user, if any
     */
    private void clearAccountData(Context context, AbstractUser user) {
        // Guards against a null user, for example when no current user could be loaded.
        if (user != null) {
            user.clear(context);
        }
    }

    /**
     * No action is taken on suspension or connection; callers rely on isConnected() instead.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    /**
     * Remove the Android account from the AccountManager
     */
    private void removeAndroidAccount(Context context, String accountType) {
        Log.d(logTag, "logoutAndroidAccount");

        // accountType selects which Android account AuthHelper removes.
        AuthHelper.removeAccount(context, accountType);
    }

    /**
     * Disable the app lock
     */
    private void disableAppLock() {
        Log.d(logTag, "disableAppLock");

        // The passcode is cleared only when one is set, but stop() is always called, so the lock
        // is stopped even with no passcode.
        AppLockManager appLockManager = AbstractBaseApplication.getAppLockManager();

        // Clean AppLock SharedPreferences data if there is a PassCode
        if (appLockManager.isPassCodeSet()) {
            appLockManager.clearPassCode();
        }
        appLockManager.stop();
    }

    /*
     * Ask for account deletion
     */
    public void showDeleteAccountDialog(final FragmentActivity activity, GoogleApiClient.ConnectionCallbacks callbacks) {
        // Touching outside does not cancel the dialog, so it closes only through its buttons or
        // the back key.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(R.string.DeleteAccount);
        // The confirmation text is filled in with the app name from the jpegkit resources.
        dialog.setMessage(activity.getResources().getString(R.string.delete_account_confirm, activity.getString(com.jpegkit.R.string.app_name)));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.DeleteAccount), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming starts deletion, which shows its own progress dialog.
                deleteAccount(activity);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also posts a dismiss, so any progress dialog shown before this
                // confirmation is closed.
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(logTag).dismiss());
            }
        });
        dialog.show();
    }

    public void deleteAccount(final FragmentActivity activity) {
        // Shows a please-wait progress dialog that stays up until the server and credential steps
        // finish.
        TextMeUp.getAdBus().post(new ProgressDialogConfiguration(logTag).setProgressMessageId(R.string.please_wait));

        CoreApi.deleteAccount(new ActivityRequest(activity, null, new ApiResponse<PromoApiResponse>() {
            @Override
            public void onSuccess(Object response) {

                // The stored credential is deleted only outside debug mode and with a connected
                // client. Otherwise the code logs out at once.
                if (!DeviceHelper.isDebugMode() && googleApiClient != null && googleApiClient.isConnected()) {
                    // The credential is rebuilt from the current username and the password held by
                    // AccountHelper, so it matches the one saved by saveCredentials.
                    Credential credential = new Credential.Builder(CurrentUser.getCurrentUser().getUsername())
                            .setPassword(AccountHelper.getPassword2(activity))
                            .build();
                    Auth.CredentialsApi.delete(googleApiClient, credential).setResultCallback(new ResultCallbacks<Status>() {
                        @Override
                        public void onSuccess(@NonNull Status status) {
                            handleDeleteStatus(status);
                        }

                        @Override
                        public void onFailure(@NonNull Status status) {
                            // A failed credential delete still logs out and dismisses progress, so
                            // the server-side deletion is always followed by a local logout.
                            logout(activity, CurrentUser.loadCurrentUser(activity), AbstractBaseApplication.getAccountType());
                            TextMeUp.getAdBus().post(new ProgressDialogConfiguration(logTag).dismiss());
                        }

                        public void handleDeleteStatus(@NonNull Status status) {
                            logout(activity, CurrentUser.loadCurrentUser(activity), AbstractBaseApplication.getAccountType());
                            TextMeUp.getAdBus().post(new ProgressDialogConfiguration(logTag).dismiss());
                        }
                    });
                } else {
                    logout(activity, CurrentUser.loadCurrentUser(activity), AbstractBaseApplication.getAccountType());
                    TextMeUp.getAdBus().post(new ProgressDialogConfiguration(logTag).dismiss());
                }
            }

            @Override
            public void onError(ApiError error) {
                // On a server error the progress dialog is closed and the message is shown, and
                // the user stays signed in.
                TextMeUp.getAdBus().post(new ProgressDialogConfiguration(logTag).dismiss());
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));
    }

    public void saveCredentials(final Activity activity, final String password) {

        // With no current user there is no username for the credential, so nothing is saved.
        if (CurrentUser.getCurrentUser() == null) {
            return;
        }

        // Saving needs a non-null, connected client on a device where isAmazonDevice() is false;
        // otherwise the call does nothing.
        if (!DeviceHelper.isAmazonDevice() && googleApiClient != null && googleApiClient.isConnected()) {
            Credential.Builder builder = new Credential.Builder(CurrentUser.getCurrentUser().getUsername())
                    .setPassword(password);

            // The profile picture URI is set only when a URL exists; Uri.parse is never given
            // null.
            if (CurrentUser.getCurrentUser().getProfilePictureUrl() != null) {
                builder.setProfilePictureUri(Uri.parse(CurrentUser.getCurrentUser().getProfilePictureUrl()));
            }

            // The first stored phone number becomes the credential's display name. For example,
            // with two numbers stored, the one at index 0 is used, and with an empty or null list
            // no name is set.
            List<PhoneNumber> phoneNumbers = PhoneNumber.getAll(activity);
            if (phoneNumbers != null && phoneNumbers.size() > 0) {
                builder.setName(phoneNumbers.get(0).getNumber());
            }
            final Credential credential = builder.build();

            Auth.CredentialsApi.save(googleApiClient, credential).setResultCallback(new ResultCallbacks<Status>() {
                @Override
                public void onSuccess(@NonNull Status status) {
                    logSaveResult(status);
                }

                @Override
                public void onFailure(@NonNull Status status) {
                    // A failure that has no resolution is dropped without a log entry.
                    if (status.hasResolution()) {
                        // Try to resolve the save request. This will prompt the user if
                        // the credential is new.
                        try {
                            // The prompt's outcome is delivered to the activity's onActivityResult
                            // with request code 1222, so the activity must handle that code.
                            status.startResolutionForResult(activity, 1222);
                        } catch (IntentSender.SendIntentException e) {
                            // Could not resolve the request
                            Log.e(logTag, "STATUS: Failed to send resolution.", e);
                        }
                    }
                }

                // Success is only logged; nothing else depends on the saved credential.
                public void logSaveResult(@NonNull Status status) {
                    Log.d(logTag, "SAVE: OK");
                }
            });
        }
    }

    /**
     * Receives the result of disableAutoSignIn and takes no action, so logout does not wait for or
     * react to that result.
     */
    private static void handleCredentialStatus(Status status) {
    }

    /**
     * Connection failures from the auto-managed client end here with no action; callers see them
     * only as isConnected() returning false.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
