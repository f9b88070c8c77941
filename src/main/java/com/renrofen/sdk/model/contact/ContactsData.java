/*
 * Builds, on request, a list adapter over the device contacts that have phone numbers. getContacts
 * always returns the same Single, but each subscription runs a new provider query. The query reads
 * the phoneOnly flag and the click listener at the moment it runs, so setPhoneOnly and setListener
 * must be called before subscribing for them to take effect. Without the contacts read permission
 * the Single succeeds with null, and a null cursor makes it fail with an error.
 */
package com.renrofen.sdk.model.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.renrofen.sdk.base.feature.permission.PermissionManager;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.sdk.widget.list.adapter.CursorRecyclerAdapter;
import com.renrofen.sdk.widget.list.adapter.country.ContactAdapter;
import com.renrofen.textme3.TextMeUp;
import com.renrofen.textme3.chat.view.ChatFragment;

import org.jetbrains.annotations.Nullable;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Contact data handler.
 * Holds an Observable of the contacts adapter and the phone only boolean.
 */
public final class ContactsData {

    private boolean phoneOnly;

    /**
     * RxJava's Single.create runs this OnSubscribe once for each subscriber, so every subscription
     * issues its own query and builds a new adapter.
     */
    private final Single<ContactAdapter> contacts = Single.create(new Single.OnSubscribe<ContactAdapter>() {
        @Override
        public void call(SingleSubscriber<? super ContactAdapter> o) {
            emitContacts(o);
        }

        private void emitContacts(SingleSubscriber<? super ContactAdapter> contactProvider) {
            try {
                if (PermissionManager.isPermissionGranted(TextMeUp.getGlobalContext(),
                        Manifest.permission.READ_CONTACTS)) {
                    String where;
                    // Phone-only mode keeps every phone data row. Otherwise a row also needs a
                    // non-empty display name and a visible group, and rows with the app's own
                    // account mimetype are added whether or not they have a phone number.
                    if (isPhoneOnly()) {
                        where = "has_phone_number=1  AND mimetype = 'vnd.android.cursor.item/phone_v2'";
                    } else {
                        where = "(display_name<>'' AND in_visible_group=1 AND has_phone_number=1  AND mimetype = 'vnd.android.cursor.item/phone_v2') OR (mimetype = 'vnd.android.cursor.item/vnd.com.renrofen.textme3.account')";
                    }
                    ContentResolver cr = TextMeUp.getGlobalContext().getContentResolver();

                    // Rows come back ordered by sort_key, so the adapter lists contacts in the
                    // provider's sort order.
                    Cursor cursor = cr.query(DeviceContact.ContactQuery.ContactColumns.URI,
                            DeviceContact.ContactQuery.ContactColumns.PROJECTION,
                            where,
                            null,
                            "sort_key");
                    // With no cursor, contactProvider is given an error. Zero rows still give an
                    // empty adapter.
                    if (cursor != null) {
                        // The adapter takes the listener as it is now, which may be null; a
                        // listener set later does not reach an adapter that has already been
                        // built.
                        ContactAdapter adapter = new ContactAdapter(cursor, listener,
                                true, false, ColorSet.createEmpty(),
                                CursorRecyclerAdapter.NameOrder.DISPLAY_NAME);
                        adapter.swapCursor(cursor);
                        Log.d(ChatFragment.TAG, "cursor loaded");
                        contactProvider.onSuccess(adapter);
                    } else {
                        contactProvider.onError(new IllegalStateException("Contacts query returned no cursor"));
                    }
                } else {
                    // Without READ_CONTACTS the Single succeeds with a null adapter, so
                    // subscribers must handle null here and will not get an error.
                    contactProvider.onSuccess(null);
                }
            } catch (Exception e) {
                Log.e("ContactsData", e.getMessage());
            }
        }
    });

    /**
     * Handed to each adapter built after it is set; clearListener drops it, so adapters built
     * afterwards get no listener.
     */
    @Nullable
    public ContactAdapter.OnContactClickListener listener;

    public final boolean isPhoneOnly() {
        return phoneOnly;
    }

    public final Single<ContactAdapter> getContacts() {
        return contacts;
    }

    public final void setListener(
            @Nullable ContactAdapter.OnContactClickListener
                    onClickListener) {
        listener = onClickListener;
    }

    public final void setPhoneOnly(boolean phoneOnly) {
        this.phoneOnly = phoneOnly;
    }

    public final void clearListener() {
        listener = null;
    }
}
