/*
 * Drives a contact sync end to end. One user signs up and takes a number, that number goes into
 * the device address book, and a second user signs in and opens the contacts screen. The test
 * waits for that screen to request a sync, then binds the sync service as the system would and
 * starts the sync by hand. It finally checks that the address-book contact has gained an app
 * contact for the first user, with a single name row.
 */
package com.renrofen.sdk.model.contact.sync;

import static com.renrofen.textme3.SignedInApp.call;
import static com.renrofen.textme3.SignedInApp.json;
import static com.renrofen.textme3.SignedInApp.signIn;
import static com.renrofen.textme3.SignedInApp.signUp;
import static com.renrofen.textme3.SignedInApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import com.renrofen.apiserver.ApiServer;
import com.renrofen.sdk.authentication.AccountUtils;
import com.renrofen.sdk.model.contact.AppContact;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.TestContactsProvider;
import com.renrofen.textme3.R;
import com.renrofen.textme3.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** The contacts screen asks for a contact sync; run as the system runs it, it links the app user found in the address book. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ContactSyncTest {

    @BeforeClass
    public static void startApiServer() throws Exception {
        ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @Test
    public void requestedSyncFindsTheAppUserInTheAddressBook() throws Exception {
        // Both contacts permissions are granted, and the provider registered, before sign-in, so
        // the app's queries reach it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        TestContactsProvider contacts = TestContactsProvider.register();
        String eve = signUp("eve");
        String number = json(call("GET", "/api/phone-number/choose/US/", null, null, eve)).getAsJsonArray("numbers").get(0).getAsString();
        // The form body is encoded by hand: only the plus sign is escaped, as %2B, since a bare +
        // would decode as a space.
        call("POST", "/api/phone-number/choose/US/", "application/x-www-form-urlencoded", "phone_number=" + number.replace("+", "%2B"), eve);
        contacts.addContact("Eve Stone", number);
        signUp("fay");
        MainActivity main = signIn("fay");

        NavigationView drawer = (NavigationView) ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getChildAt(1);
        drawer.getMenu().performIdentifierAction(112, 0); // the contacts screen
        Account account = AccountUtils.getAccount(main);
        // The request shows up as a count in ShadowContentResolver's status for the account and
        // authority; getStatus stays null until the first request.
        waitUntil(() -> ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY) != null
                && ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncRequests > 0);
        assertEquals(1, ContentResolver.getIsSyncable(account, ContactsContract.AUTHORITY));

        // the system binds the sync adapter named in the manifest and starts the sync
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(Robolectric.buildService(SyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter")));
        // The sync is started under the system uid, as a framework call would be.
        org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID);
        adapter.startSync(null, ContactsContract.AUTHORITY, account, new Bundle());
        // the app contact is written, then its user's details
        waitUntil(() -> !DeviceContact.search(main, DeviceContact.SearchField.NAME, "Eve").get(0).getAppContacts().isEmpty()
                && DeviceContact.search(main, DeviceContact.SearchField.NAME, "Eve").get(0).getAppContacts().get(0).getUserName() != null);

        // The sync must have written exactly one structured-name row on the app contact's raw
        // contact, across both of its writes.
        List<AppContact> found = DeviceContact.search(main, DeviceContact.SearchField.NAME, "Eve").get(0).getAppContacts();
        assertEquals("eve", found.get(0).getUserName());
        assertEquals(1, contacts.countData(found.get(0).getRawContactId(), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
    }
}
