/*
 * Android service that creates one AccountAuthenticator in onCreate and returns its binder from
 * onBind, so the system can reach the authenticator.
 */
package com.renrofen.sdk.authentication.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Account service to manage accounts.
 */
public class AccountAuthenticatorService extends Service {

    AccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
