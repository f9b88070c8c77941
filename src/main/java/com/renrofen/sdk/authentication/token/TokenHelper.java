/*
 * Reads claims and credentials from the payload part of an access token, and stores a login result
 * in the Android AccountManager. parseClaims and parseCredentials both take the second
 * dot-separated part, decode it with Base64.URL_SAFE and walk the JSON object with JsonReader,
 * keeping only the keys they know. The expiry checks build on parseClaims. storeAuthResult fills
 * in missing credentials from the token, then either replaces the current account or updates it,
 * always ending in applyAccountTokens. Crashlytics calls go through wrappers that skip them when
 * that SDK is disabled.
 */
package com.renrofen.sdk.authentication.token;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.JsonReader;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.api.authentication.response.AuthResponse;
import com.renrofen.sdk.api.authentication.response.AuthTokenResponse;
import com.renrofen.sdk.authentication.AuthHelper;
import com.renrofen.sdk.authentication.model.Credentials;
import com.renrofen.sdk.authentication.model.TokenClaims;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class TokenHelper {

    private static final String TAG = "b";

    @Nullable
    public static TokenClaims parseClaims(String accessToken) {

        // Null or empty input returns null without decoding, and isTokenExpired treats that null
        // as expired.
        if(accessToken == null || accessToken.length() == 0) {
            return null;
        }

        // Index 1 is the payload. A token with no dot throws here, and only IOException is caught
        // below.
        String payload = accessToken.split("\\.")[1];

        TokenClaims tokenClaims = new TokenClaims();
        tokenClaims.setToken(accessToken);
        byte[] decoded = Base64.decode(payload, Base64.URL_SAFE);

        InputStream in = new ByteArrayInputStream(decoded);
        JsonReader reader;
        try {
            reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

            reader.beginObject();

            // Unknown keys are passed over with skipValue, so nested values do not break the walk.
            // A key that appears twice keeps its last value.
            while(reader.hasNext()) {
                String name = reader.nextName();

                if(name.equals("user_id")){
                    // nextString also accepts a JSON number and returns its text, so the id may
                    // arrive as either a number or a string.
                    tokenClaims.setUserId(Long.valueOf(reader.nextString()));
                } else if ((name.equals("exp"))) {
                    // exp is in seconds, and Long.decode also accepts hex with a 0x prefix.
                    // Example: exp 1000 becomes Date(1000000), in milliseconds.
                    Long exp =Long.decode(reader.nextString());
                    tokenClaims.setExpiration(new Date(exp*1000));
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

        } catch (IOException e) {
            // On a read failure, the token's length is logged rather than its contents, along with
            // the stack trace and the exception, and null is returned.
            safedkCrashlyticsLog("Token length was " + accessToken.length());
            safedkCrashlyticsLog(Log.getStackTraceString(e));
            safedkCrashlyticsLogException(e);
            Log.e(TAG, Log.getStackTraceString(e));
            e.printStackTrace();
            return null;
        }
        return tokenClaims;
    }

    /**
     * Walks the payload the same way as parseClaims but keeps username and password. Missing keys
     * leave a field null, an IOException returns null, and unlike parseClaims an empty string is
     * not rejected up front.
     */
    public static Credentials parseCredentials(String accessToken) {

        if(accessToken == null) {
            return null;
        }

        String payload = accessToken.split("\\.")[1];

        Credentials creds = new Credentials();
        byte[] decoded = Base64.decode(payload, Base64.URL_SAFE);

        InputStream in = new ByteArrayInputStream(decoded);
        JsonReader reader;
        try {
            reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

            reader.beginObject();

            while(reader.hasNext()) {
                String name = reader.nextName();

                if(name.equals("username")){
                    creds.setUsername(reader.nextString());
                } else if ((name.equals("password"))) {
                   creds.setPassword(reader.nextString());
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return creds;
    }

    /**
     * Returns true when parsing fails, so an unreadable token counts as expired. Otherwise it
     * returns true once the current time is after the expiration.
     */
    public static boolean isTokenExpired(@NonNull String accessToken) {
        TokenClaims tokenClaims = TokenHelper.parseClaims(accessToken);

        if(tokenClaims != null){
            Date now = new Date();

            return now.after(tokenClaims.getExpiration());

        } else {
            Log.e(TAG, "unable to extract authToken");
            return true;
        }

    }

    /**
     * As in isTokenExpired, a token that cannot be parsed returns true.
     */
    public static boolean isTokenExpiringSoon(@NonNull String accessToken) {
        TokenClaims tokenClaims = TokenHelper.parseClaims(accessToken);

        if(tokenClaims != null){
            Date expiration = tokenClaims.getExpiration();
            long afterFiveMinutes = expiration.getTime()+300000;

            Date afterFiveMins = new Date(afterFiveMinutes);

            Date now = new Date();

            return now.after(afterFiveMins);

        } else {
            Log.e(TAG, "unable to extract authToken");
            return true;
        }
    }

    public static void storeAuthResult(AuthResponse authResponse, Context context, final String accountType, final String authTokenType) {
        final AccountManager manager = AccountManager.get(context);

        authResponse.getTokenRefreshed();

        // Extract the username / password from the token
        // if the response does not carry them
        if (authResponse.getStore() == null) {
            // With no credentials, or with both fields null, the whole Credentials is replaced by
            // what the token holds. That result can be null, which ends the method below.
            authResponse.setStore(parseCredentials(authResponse.getToken()));

        } else if (authResponse.getStore().getUsername() == null && authResponse.getStore().getPassword() == null) {
            authResponse.setStore(parseCredentials(authResponse.getToken()));

        } else if (authResponse.getStore().getUsername() == null) {
            // With only one field missing, just that value is taken from the token, and a null
            // parse leaves the response unchanged.
            Credentials creds = parseCredentials(authResponse.getToken());
            if(creds != null) {
                authResponse.setEmail(creds.getUsername());
            }
        } else if (authResponse.getStore().getPassword() == null) {
            Credentials creds = parseCredentials(authResponse.getToken());
            if(creds != null) {
                authResponse.setPassword(creds.getPassword());
            }
        }

        // Without credentials there is no account name, so nothing is stored.
        if (authResponse.getStore() == null) {
            Log.e(TAG, "unable to extract credentials");
            return;
        }

        final String username = authResponse.getStore().getUsername();
        final String password = authResponse.getStore().getPassword();
        final String token = authResponse.getToken();
        // The account is keyed by the username and the caller's account type.
        final Account account = new Account(username, accountType);
        final Account currentAccount = AuthHelper.getAccount();

        // A different existing account is removed first, and the new one is written only in the
        // removal callback, after removal completes. The same name, or no current account at all,
        // is written straight away.
        if (currentAccount != null) {
            if (!currentAccount.name.equals(account.name)) {
                // login issued for a different account than existing account
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // API 22 and above use the removeAccount overload that takes an Activity and a
                    // Bundle callback. Older versions use the overload with a Boolean callback.
                    manager.removeAccount(currentAccount, (Activity) context, new AccountManagerCallback<Bundle>() {
                        @Override
                        public void run(AccountManagerFuture<Bundle> future) {
                            applyAccountTokens(account, password, authTokenType, token, manager);
                        }
                    }, null);
                } else {
                    manager.removeAccount(currentAccount, new AccountManagerCallback<Boolean>() {
                        @Override
                        public void run(AccountManagerFuture<Boolean> future) {
                            applyAccountTokens(account, password, authTokenType, token, manager);
                        }
                    }, null);
                }
            } else {
                // login issued for the current existing account
                applyAccountTokens(account, password, authTokenType, token, manager);


            }
        } else {
            applyAccountTokens(account, password, authTokenType, token, manager);
        }
    }

    /**
     * Sets the token only on the first account of the given type, and does nothing when there is
     * none.
     */
    public static void updateAuthToken(Context context, String accountType, AuthTokenResponse authTokenResponse) {
        AccountManager manager = AccountManager.get(context);

        Account[] accounts = manager.getAccountsByType(accountType);

        if(accounts.length > 0){
            manager.setAuthToken(accounts[0], authTokenResponse.getTokenType(), authTokenResponse.getToken());
        }

    }

    /**
     * Adds the account with its password, then also sets the password and token. These two setters
     * still apply to an account that already exists, which addAccountExplicitly does not add
     * again.
     */
    private static void applyAccountTokens(Account account, String password, String authTokenType, String token, AccountManager manager) {
        Log.d(TAG, "setResult ");
        manager.addAccountExplicitly(account, password, null);
        manager.setPassword(account, password);
        manager.setAuthToken(account, authTokenType, token);
    }

    // Crashlytics.logException through SafeDK; skipped when the Crashlytics SDK is disabled.
    public static void safedkCrashlyticsLogException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // When disabled, the Crashlytics call and its timing are skipped, and only the debug log
        // line above runs.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    // Crashlytics.log through SafeDK; skipped when the Crashlytics SDK is disabled.
    public static void safedkCrashlyticsLog(String message) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics", "Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
        Crashlytics.log(message);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->log(Ljava/lang/String;)V");
    }
}
