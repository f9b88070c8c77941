/*
 * Hands account lookup to AccountHelper, so both classes always return the same first account of
 * the app's type.
 */
package com.renrofen.sdk.authentication;

import android.accounts.Account;
import android.content.Context;

/**
 * Account look-up for the sync service; the same account as AccountHelper's.
 */
public class AccountUtils {

    public static Account getAccount(Context context) {
        return AccountHelper.getAccount(context);
    }
}
