// Stand-in for Google+ (play-services-plus, not served): the Plus Api for a GoogleApiClient and the signed-in account's name.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.standin.RemoteServiceApi;

public final class Plus {
    public static final Api<Api.ApiOptions.NoOptions> API = RemoteServiceApi.create("Plus.API", 2,
            "com.google.android.gms.plus.service.START", "com.google.android.gms.plus.internal.IPlusService");

    public static final AccountApi AccountApi = new AccountApi();

    private Plus() {
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        // The Google account the connected client signed in with.
        public String getAccountName(GoogleApiClient client) {
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            // This stub takes the device's first Google account, which need not be the account
            // that Google+ would report for the client.
            Account[] accounts = AccountManager.get(client.getContext()).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : null;
        }
    }
}
