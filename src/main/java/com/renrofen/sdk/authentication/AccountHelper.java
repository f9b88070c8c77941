/*
 * Reads and writes API tokens on the app's account in AccountManager. Each method first finds the
 * account by the application's account type. When there is none, it returns null or does nothing.
 */
package com.renrofen.sdk.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.renrofen.sdk.base.application.AbstractBaseApplication;

/**
 * The app's Android account and its API token.
 */
public class AccountHelper {

    /** The first account of the app's type, or null. */
    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(AbstractBaseApplication.getAccountType());
        // When several accounts of the type exist, only the first one returned counts.
        return accounts.length > 0 ? accounts[0] : null;
    }

    /** The account's API token, or null. */
    public static String getAuthToken(Context context) {
        Account account = getAccount(context);
        // peekAuthToken reads only the cached token, without prompting the user or going to the
        // network. It gives null when no token is stored.
        return account == null ? null : AccountManager.get(context).peekAuthToken(account, AbstractBaseApplication.getAuthTokenType());
    }

    /**
     * Does nothing when there is no account. Unlike getAuthToken, the token type comes from the
     * caller.
     */
    public static void setAuthToken(Context context, String authTokenType, String token) {
        Account account = getAccount(context);
        if (account != null) {
            AccountManager.get(context).setAuthToken(account, authTokenType, token);
        }
    }

    /** Drops the account's token of that type from the account manager's cache. */
    public static void invalidateAuthToken(Context context, String authTokenType) {
        Account account = getAccount(context);
        if (account != null) {
            AccountManager manager = AccountManager.get(context);
            // Looks up the cached token of that type first, because invalidateAuthToken takes the
            // token value rather than its type.
            manager.invalidateAuthToken(account.type, manager.peekAuthToken(account, authTokenType));
        }
    }
}
