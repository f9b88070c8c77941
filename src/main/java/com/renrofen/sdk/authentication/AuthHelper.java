/*
 * Keeps the signed-in session in AccountManager under one account of the application's type. The
 * account's name, password and auth token hold the user name, the secret and the API token. Every
 * method finds the account through getAccount, which uses TextMeUp's app context rather than the
 * context passed in. authenticate combines these: it reports success only when that account
 * matches the number given and holds a token TokenHelper does not judge expired. clearCredentials
 * drops the secrets and keeps the account, while removeAccount deletes accounts entirely.
 */
package com.renrofen.sdk.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.renrofen.sdk.authentication.token.TokenHelper;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.TextMeUp;

/**
 * The signed-in account lives in Android's AccountManager: its name is the user name, its
 * password the account secret and its auth token the API token of the session.
 */
public class AuthHelper {

    /** Told when the stored session is usable. */
    public interface AuthListener {
        void onAuthenticated();
    }

    /**
     * Both helpers ignore their argument and read the static values of AbstractBaseApplication.
     */
    private static String accountType(Context context) {
        return AbstractBaseApplication.getAccountType();
    }

    private static String authTokenType(Context context) {
        return AbstractBaseApplication.getAuthTokenType();
    }

    /** The app's account, or null when nobody is signed in. */
    public static Account getAccount() {
        // Until the application context is available this returns null, and every method below
        // then acts as if nobody were signed in.
        Context context = TextMeUp.getAppContext();
        if (context == null) {
            return null;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType(context));
        // When several accounts of the type exist, the first one returned is taken.
        return accounts.length > 0 ? accounts[0] : null;
    }

    /** The API token of the signed-in account, or null. */
    public static String getAuthToken(Context context) {
        Account account = getAccount();
        // Reads the cached token only, without a prompt or a network call.
        return account == null ? null : AccountManager.get(context).peekAuthToken(account, authTokenType(context));
    }

    public static String getPassword(Context context) {
        Account account = getAccount();
        return account == null ? null : AccountManager.get(context).getPassword(account);
    }

    /**
     * Does nothing when there is no account. The Activity is used only as the Context for
     * AccountManager.
     */
    public static void savePassword(Activity activity, String password) {
        Account account = getAccount();
        if (account != null) {
            AccountManager.get(activity).setPassword(account, password);
        }
    }

    /** Forgets the token and the password of the account; the account itself stays. */
    public static void clearCredentials(Context context) {
        Account account = getAccount();
        if (account != null) {
            AccountManager manager = AccountManager.get(context);
            // Invalidates only when a token is cached, then sets the password to null. The account
            // name stays, so getAccount still finds it.
            String token = manager.peekAuthToken(account, authTokenType(context));
            if (token != null) {
                manager.invalidateAuthToken(accountType(context), token);
            }
            manager.setPassword(account, null);
        }
    }

    /**
     * Removes every account of the given type, not only the first one. removeAccountExplicitly
     * requires API level 22.
     */
    public static void removeAccount(Context context, String accountType) {
        AccountManager manager = AccountManager.get(context);
        for (Account account : manager.getAccountsByType(accountType)) {
            manager.removeAccountExplicitly(account);
        }
    }

    /**
     * Calls the listener when the signed-in account holds a token that has not expired. The
     * number names the account to check; another signed-in account does not count.
     */
    public static void authenticate(Context context, String number, AuthListener listener) {
        Account account = getAccount();
        // A null number accepts any signed-in account. Otherwise the number has to equal the
        // account name exactly, and a mismatch returns without calling anything.
        if (account == null || (number != null && !number.equals(account.name))) {
            return;
        }
        String token = getAuthToken(context);
        // The token must exist and be unexpired, and the listener must be non-null. In every other
        // case the method returns without any other signal.
        if (token != null && !TokenHelper.isTokenExpired(token) && listener != null) {
            listener.onAuthenticated();
        }
    }
}
