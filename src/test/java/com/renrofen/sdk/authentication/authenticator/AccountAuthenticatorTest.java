/*
 * Runs one test against a running ApiServer and checks two things. The authenticator service's
 * metadata XML must declare the account type the app reports. The authenticator must also hand
 * back the auth token already stored on a device account. The server starts once for the class,
 * before the test, because signUp posts to it to get a real token.
 */
package com.renrofen.sdk.authentication.authenticator;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.textme3.SignedInApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.xmlpull.v1.XmlPullParser;


/** The account authenticator: registered for the app's account type, and it hands out a stored token that is still valid. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AccountAuthenticatorTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void registeredAuthenticatorGivesTheStoredValidToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        XmlResourceParser xml = pm.getServiceInfo(new ComponentName(app, AccountAuthenticatorService.class), PackageManager.GET_META_DATA)
                .loadXmlMetaData(pm, AccountManager.ACTION_AUTHENTICATOR_INTENT);
        // Advances past the document start to the first element, the one whose accountType
        // attribute is read below.
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        // accountType is a string resource reference, so its resource id is read (0 when absent)
        // and resolved with getString before the comparison.
        int type = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "accountType", 0);
        assertEquals(AbstractBaseApplication.getAccountType(), app.getString(type));

        String token = SignedInApp.signUp("eve");
        Account account = new Account("eve@example.org", AbstractBaseApplication.getAccountType());
        AccountManager.get(app).addAccountExplicitly(account, "pw-eve", null);
        AccountManager.get(app).setAuthToken(account, AbstractBaseApplication.getAuthTokenType(), token);

        // setupService runs the service's lifecycle so its authenticator field is filled in;
        // getAuthToken should return the token set just above, unchanged.
        AccountAuthenticator authenticator = Robolectric.setupService(AccountAuthenticatorService.class).authenticator;
        Bundle result = authenticator.getAuthToken(null, account, AbstractBaseApplication.getAuthTokenType(), new Bundle());
        assertEquals(token, result.getString(AccountManager.KEY_AUTHTOKEN));
    }
}
