/*
 * Implements the Android account authenticator that AccountManager calls to add accounts and fetch
 * auth tokens. getAuthToken returns a cached token that has not expired, returns a login Intent
 * bundle built by createLoginBundle when no password is stored, or starts an asynchronous token
 * request whose answer reaches onTokenReceived or onErrorReceivingToken through an Otto bus. The
 * pending response, account name and type live in fields guarded by awaitingToken, so the
 * subscribers depend on the state requestToken sets first. User messages are posted as Toasts
 * through a Handler, and Intent and Bus calls go through static wrappers that log and time them.
 */
package com.renrofen.sdk.authentication.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.renrofen.sdk.api.authentication.AuthenticationRequests;
import com.renrofen.sdk.api.network.ApiError;
import com.renrofen.sdk.api.authentication.forms.UsernameForm;
import com.renrofen.sdk.api.authentication.requests.AuthTokenRequest;
import com.renrofen.sdk.api.authentication.requests.TokenLookupRequest;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.RefreshedTokenResponse;
import com.renrofen.sdk.authentication.activity.AuthenticationActivity;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.R;

/**
 * Responsible for authenticator behaviour.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    private static final String TAG = "a";
    /**
     * Bus of the latest requestToken call; onTokenReceived and onErrorReceivingToken unregister
     * from it.
     */
    private Bus bus;
    private Context context;
    /**
     * Callback of the pending token request, completed by either onResult or onError.
     */
    private AccountAuthenticatorResponse response;
    private String accountType;
    private String accountName;
    /**
     * True between requestToken and the first result or error; while it is false, those events are
     * ignored.
     */
    private boolean awaitingToken = false;
    /**
     * Created in the constructor, so it posts to the looper of the constructing thread, the main
     * thread when built from the service's onCreate.
     */
    Handler handler;

    public AccountAuthenticator(Context context) {
        super(context);
        Log.d(TAG, "New AccountAuthenticator in -> " + context.getPackageName());
        this.context = context;
        handler = new Handler();
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    /**
     * Allows an account to be added only when no account of accountType exists and a tokenType is
     * given; then it returns the login Intent bundle. Otherwise it posts a Toast explaining why
     * and returns null; for example, an existing account yields the one-account-per-device
     * message.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String tokenType, String[] strings, Bundle options) {

        Log.d(TAG, "try addAccount - AccountType: " + accountType + " TokenType: " + tokenType);
        // Get account manager
        Log.d(TAG, "try getAccountManager with context -> " + context.toString());
        AccountManager am = AccountManager.get(context);

        Bundle loginBundle = null;

        // Get accounts for the given accountType
        Log.d(TAG, "try getAccount in accountManager for AccountType -> " + accountType);
        Account[] availableAccounts = am.getAccountsByType(accountType);

        if (availableAccounts.length == 0 && tokenType != null) {
            Log.d(TAG, "No account on this device -> Build login bundle");
            loginBundle = createLoginBundle(context, accountType, null, response, tokenType, options);
        } else {
            if (availableAccounts.length == 0) {
                Log.d(TAG, "No account on this device but tokenType is null -> the user tried to add an account from the Android Account Preference Screen");
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.please_use_textme_apps_to_log_into_textme_account, Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Log.d(TAG, "We already have an account on this device");
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.error_only_one_textme_account_per_device, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        if (loginBundle != null) {
            Log.d(TAG, "Return loginBundle: " + loginBundle.toString());
        }
        return loginBundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    /**
     * Resolves a token in order: reject unsupported types with a KEY_ERROR_MESSAGE bundle; if the
     * stored token is empty or expired, fetch a new one with the stored password or, with no
     * password, hand back a login Intent; otherwise return the stored token at once.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {

        Bundle result;

        if (!isSupportedTokenType(authTokenType)) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.error_unsupported_token_type, Toast.LENGTH_LONG).show();
                }
            });
            result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, context.getString(R.string.error_unsupported_token_type));
            return result;
        }

        AccountManager am = AccountManager.get(context);
        // peekAuthToken reads only the cached token and does not call back into an authenticator.
        String token = am.peekAuthToken(account, authTokenType);
        String password = am.getPassword(account);

        if (TextUtils.isEmpty(token)) {
            if (password != null)
                requestToken(account.name, password, account.type, authTokenType, response);
            else {
                result = createLoginBundleForAccount(context, account, response, authTokenType, options);

                return result;
            }
        } else if (TokenHelper.isTokenExpired(token)) {
            // The token has expired, should re-authenticate the acccount
            if (password != null)
                requestToken(account.name, password, account.type, authTokenType, response);
            else {
                result = createLoginBundleForAccount(context, account, response, authTokenType, options);

                return result;
            }
        } else {
            result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, token);

            // When isTokenExpiringSoon reports false, a background refresh also starts; the caller
            // already has its result, and onTokenRefreshSucceed stores the new token later.
            if (!TokenHelper.isTokenExpiringSoon(token))
                refreshToken(account.type, token, authTokenType);

            return result;
        }

        // Reached only after requestToken; null tells AccountManager that the answer comes later
        // through response.
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // For example, "user" gives "user (Label)".
        return authTokenType + " (Label)";
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        // Reports false for any feature list, including an empty one.
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    /**
     * Case-insensitive match against AbstractBaseApplication.getAuthTokenTypes(); for example
     * "Full" matches "full". An empty list means no type is supported.
     */
    private boolean isSupportedTokenType(final String authTokenType) {

        // Return true if contains in the array
        String[] tokenTypes = AbstractBaseApplication.getAuthTokenTypes();
        boolean supported = false;
        for (String tokenType : tokenTypes) {
            if (authTokenType.equalsIgnoreCase(tokenType))
                supported = true;
        }
        return supported;
    }

    /**
     * Builds the bundle AccountManager expects when the user must act: a KEY_INTENT aimed at
     * AuthenticationActivity, carrying the response so the activity can report the outcome, plus
     * the account type, token type and, when known, account name.
     */
    private static Bundle createLoginBundle(Context context, String accountType, String accountName,
                                            AccountAuthenticatorResponse response, String authTokenType, Bundle options) {

        String applicationPackageName = context.getPackageName();

        // A requested package hosts the activity only if it is signed with the same certificate as
        // this app; otherwise the app's own package stays.
        if (options.containsKey("com.renrofen.sdk.authentication.activity.AuthenticationActivity.APP_PACKAGE")) {
            String requestedPackageName = options.getString("com.renrofen.sdk.authentication.activity.AuthenticationActivity.APP_PACKAGE");
            if (isSameSignature(context, requestedPackageName))
                applicationPackageName = requestedPackageName;
        }

        Log.d(TAG, "Prepare intent for " + applicationPackageName + "/" + AuthenticationActivity.class.getName());
        Intent intent = new Intent();
        intentSetClassName(intent, applicationPackageName, AuthenticationActivity.class.getName());
        intentSetFlags(intent, android.R.dimen.app_icon_size);

        // Optional extras from options are copied only when present, under the same keys.
        if (options.containsKey("com.renrofen.sdk.authentication.activity.AuthenticationActivity.TERMS_CONDITIONS_URL"))
            intentPutStringExtra(intent, "com.renrofen.sdk.authentication.activity.AuthenticationActivity.TERMS_CONDITIONS_URL", options.getString("com.renrofen.sdk.authentication.activity.AuthenticationActivity.TERMS_CONDITIONS_URL"));

        if (options.containsKey("com.renrofen.sdk.authentication.activity.AuthenticationActivity.PRIVACY_POLICY_URL"))
            intentPutStringExtra(intent, "com.renrofen.sdk.authentication.activity.AuthenticationActivity.PRIVACY_POLICY_URL", options.getString("com.renrofen.sdk.authentication.activity.AuthenticationActivity.PRIVACY_POLICY_URL"));

        if (options.containsKey("com.renrofen.sdk.authentication.activity.AuthenticationActivity.BUNDLE_ID"))
            intentPutStringExtra(intent, "com.renrofen.sdk.authentication.activity.AuthenticationActivity.BUNDLE_ID", options.getString("com.renrofen.sdk.authentication.activity.AuthenticationActivity.BUNDLE_ID"));

        if (options.containsKey("com.renrofen.sdk.authentication.activity.AuthenticationActivity.APP_PACKAGE"))
            intentPutStringExtra(intent, "com.renrofen.sdk.authentication.activity.AuthenticationActivity.APP_PACKAGE", options.getString("com.renrofen.sdk.authentication.activity.AuthenticationActivity.APP_PACKAGE"));

        // Tells AccountManager the request is still in progress while the user goes through the
        // activity.
        response.onRequestContinued();

        intentPutParcelableExtra(intent, AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        intentPutStringExtra(intent, AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intentPutStringExtra(intent, "authenticator_types", authTokenType);

        if (accountName != null)
            intentPutStringExtra(intent, AccountManager.KEY_ACCOUNT_NAME, accountName);

        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);

        return bundle;
    }

    private static boolean isSameSignature(Context context, String packageName) {
        // A null package name never counts as a match.
        if (packageName == null)
            return false;
        return context.getPackageManager().checkSignatures(context.getPackageName(), packageName)
                == PackageManager.SIGNATURE_MATCH;
    }

    private static Bundle createLoginBundleForAccount(Context context, Account account,
                                                      AccountAuthenticatorResponse response, String authTokenType, Bundle options) {
        return createLoginBundle(context, account.type, account.name, response, authTokenType, options);
    }

    /**
     * Requests a token for the given credentials; the answer arrives on the bus.
     */
    private void requestToken(String email, String password, String accountType, String authTokenType, AccountAuthenticatorResponse response) {

        // Register to otto bus
        bus = newBus(getBusThreadEnforcer());
        // Registering before the request is sent puts the subscriber on the bus before the result
        // is posted there.
        busRegister(bus, this);

        // Assign response
        this.response = response;
        // onTokenReceived reads these fields to build its result; the email becomes the account
        // name.
        this.accountName = email;
        this.accountType = accountType;
        this.awaitingToken = true;

        // The request gets the fresh bus, so its answer is posted where this authenticator
        // listens.
        AuthenticationRequests.getAuthToken(new AuthTokenRequest(context, bus, email, password, null));
    }

    /**
     * If the token is correctly fetched, we send an authAccount Bundle as response.
     *
     * @param authResponse
     */
    @Subscribe
    public void onTokenReceived(AuthResponse authResponse) {

        // The guard lets the first result complete the request; after that, unregistering and the
        // cleared flag make duplicates do nothing.
        if (awaitingToken) {

            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            result.putString(AccountManager.KEY_AUTHTOKEN, authResponse.getToken());
            response.onResult(result);

            awaitingToken = false;
            busUnregister(bus, this);
        }

    }

    @Subscribe
    public void onErrorReceivingToken(ApiError error) {
        if (awaitingToken) {
            // The ApiError's status code and message become the error reported to the caller.
            response.onError(error.getStatusCode(), error.getMessage());
            awaitingToken = false;
            busUnregister(bus, this);
        }
    }

    /**
     * Uses its own bus, registered before the request runs, so the refreshed token is received.
     */
    private void refreshToken(String accountType, String oldToken, String authTokenType) {
        // A separate bus leaves the pending-request bus and awaitingToken untouched.
        Bus refreshBus = newBus(getBusThreadEnforcer());
        busRegister(refreshBus, this);
        AuthenticationRequests.refreshToken(new TokenLookupRequest(context, refreshBus, accountType, oldToken, authTokenType, null));
    }

    @Subscribe
    public void onTokenRefreshError(UsernameForm usernameForm) {
    }

    /**
     * Writes the refreshed token into AccountManager for the first account of the response's type;
     * with no such account nothing changes.
     */
    @Subscribe
    public void onTokenRefreshSucceed(RefreshedTokenResponse response) {

        // Get account manager
        AccountManager am = AccountManager.get(context);
        // get all accounts with the given account type
        Account[] accounts = am.getAccountsByType(response.getAccountType());
        // replace the token in the account manager
        if (accounts.length > 0) {
            am.setAuthToken(accounts[0], response.getAuthTokenType(), response.getAuthToken());
        }
    }

    /**
     * Runs the Runnable later on the handler's thread instead of on the calling thread.
     */
    private void postToHandler(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Logs the call, then returns the DexBridge-generated Intent when intent is null, otherwise
     * the result of putExtra.
     */
    public static Intent intentPutStringExtra(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    public static Intent intentPutParcelableExtra(Intent intent, String name, Parcelable value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Landroid/os/Parcelable;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    /**
     * Same null handling as intentPutStringExtra, forwarding to setClassName.
     */
    public static Intent intentSetClassName(Intent intent, String packageName, String className) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setClassName(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setClassName(packageName, className);
    }

    public static Intent intentSetFlags(Intent intent, int flags) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setFlags(I)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setFlags(flags);
    }

    /**
     * When Otto is reported disabled, registering does nothing; otherwise the register call is
     * timed with StartTimeStats.
     */
    public static void busRegister(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
        bus.register(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->a(Ljava/lang/Object;)V");
    }

    /**
     * Same gate and timing as busRegister, for unregister.
     */
    public static void busUnregister(Bus bus, Object subscriber) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
        bus.unregister(subscriber);
        instance.stopMeasure("Lcom/squareup/b/b;->b(Ljava/lang/Object;)V");
    }

    /**
     * Returns null when Otto is reported disabled, otherwise a Bus using the given enforcer.
     */
    public static Bus newBus(ThreadEnforcer enforcer) {
        Logger.d("Otto|SafeDK: Call> Lcom/squareup/b/b;-><init>(Lcom/squareup/b/i;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/b;-><init>(Lcom/squareup/b/i;)V");
        Bus newBus = new Bus(enforcer);
        instance.stopMeasure("Lcom/squareup/b/b;-><init>(Lcom/squareup/b/i;)V");
        return newBus;
    }

    public static ThreadEnforcer getBusThreadEnforcer() {
        Logger.d("Otto|SafeDK: SField> Lcom/squareup/b/i;->a:Lcom/squareup/b/i;");
        if (!DexBridge.isSDKEnabled("com.squareup.otto")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.otto", "Lcom/squareup/b/i;->a:Lcom/squareup/b/i;");
        // ThreadEnforcer.ANY lets the bus accept posts and registrations from any thread.
        ThreadEnforcer enforcer = ThreadEnforcer.ANY;
        instance.stopMeasure("Lcom/squareup/b/i;->a:Lcom/squareup/b/i;");
        return enforcer;
    }
}
