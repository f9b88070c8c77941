/*
 * Reads sign-in state from the Android AccountManager and checks email and password input.
 * getAccountEmail scans every account on the device, while the token and password lookups use only
 * the first account of the app's own type from getAccounts2. needsLogin combines the account
 * count, the cached token and the stored password to decide whether the user must sign in again.
 * All methods are static and keep no state of their own.
 */
package com.renrofen.textme3.http;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;

import com.crashlytics.android.Crashlytics;
import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.textme3.TextMeUp;

/**
 * Helper class to manage Account objects
 */
public class AccountHelper {

    /**
     * Tag used for log, to debug
     */
    public static final String TAG = "k";

    static AccountHelper instance;

    private AccountHelper() {
    }

    @Nullable
    public static String getAccountEmail(Context context) {
        // getAccounts returns accounts of every type, not only the app's, so any account name that
        // looks like an email can be returned.
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            String accountName = account.name;
            if (isValidEmail(accountName)) {
                return accountName;
            }
        }
        return null;
    }

    /**
     * Check email is valid
     *
     * @param target Email
     * @return True if valid
     */
    public static boolean isValidEmail(CharSequence target) {
        // An empty or null sequence is rejected before the pattern match, so the matcher never
        // sees null.
        if (target == null || TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Check password is valid
     *
     * @param target Password
     * @return True if valid
     */
    public static boolean isValidPassword(CharSequence target) {
        if (target == null || TextUtils.isEmpty(target)) {
            return false;
        } else if (target.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    public static Account[] getAccounts2(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(TextMeUp.getAccountType());
        return accounts;
    }

    public static String getAuthToken(Context context) {
        Account[] accounts = getAccounts2(context);
        if (accounts.length > 0) {
            try {
                // peekAuthToken reads only the cached token and makes no network request, so this
                // returns null when nothing is cached.
                return AccountManager.get(context).peekAuthToken(accounts[0], TextMeUp.getAuthTokenType());
            } catch (Exception e) {
                // Any failure during the peek is logged to Crashlytics and reported as "no token"
                // instead of being thrown to the caller.
                Crashlytics.log("Error peeking authtoken: " + e.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getPassword2(Context context) {
        Account[] accounts = getAccounts2(context);
        if (accounts.length > 0) {
            // Like getAuthToken, this reads only the first account, so any other accounts of the
            // same type are ignored.
            return AccountManager.get(context).getPassword(accounts[0]);
        } else {
            return null;
        }
    }

    /**
     * Whether the user has to log in again
     */
    public static boolean needsLogin(Context context) {
        if (AccountHelper.getAccounts2(context).length == 0) {
            return true;
        }
        String authToken = AccountHelper.getAuthToken(context);
        String password = AccountHelper.getPassword2(context);
        // The checks run in this order. No token means a login is needed. An expired token with a
        // stored password can be renewed, so no login is needed. A token with no password needs a
        // login. Otherwise the result is false. For example, a valid token with an empty password
        // returns true.
        if (TextUtils.isEmpty(authToken)) {
            return true;
        } else if (TokenHelper.isTokenExpired(authToken) && !TextUtils.isEmpty(password)) {
            // Token is expired but we have a password
            return false;
        } else if (TextUtils.isEmpty(password)) {
            // No password to renew the token
            return true;
        }
        return false;
    }
}
