package com.renrofen.sdk.model.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.renrofen.sdk.base.application.AbstractBaseApplication;

/**
 * A raw contact of the app's own account in the address book: one user of the service the
 * device knows. The user id, user name and phone number are kept in the sync columns 1 to 3.
 */
public class AppContact extends RawContact {

    /** Which identifier a lookup matches. */
    public enum IdentifierType {
        USER_ID(ContactsContract.RawContacts.SYNC1),
        USER_NAME(ContactsContract.RawContacts.SYNC2),
        PHONE_NUMBER(ContactsContract.RawContacts.SYNC3);

        final String column;

        IdentifierType(String column) {
            this.column = column;
        }
    }

    private String userName;
    private String phoneNumber;

    public AppContact(long rawContactId, String lookupKey, String displayName) {
        super(rawContactId, lookupKey, displayName);
    }

    /** The app's raw contact with that identifier, or null. */
    public static AppContact find(Context context, IdentifierType type, String value) {
        if (value == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID,
                        ContactsContract.RawContacts.SYNC1, ContactsContract.RawContacts.SYNC2, ContactsContract.RawContacts.SYNC3},
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND " + type.column + " = ?",
                new String[]{AbstractBaseApplication.getAccountType(), value}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            AppContact contact = new AppContact(cursor.getLong(0), null, null);
            String userId = cursor.getString(2);
            if (userId != null) {
                try {
                    contact.setUserId(Long.parseLong(userId));
                } catch (NumberFormatException ignored) {
                    // not a numeric id: left at 0
                }
            }
            contact.userName = cursor.getString(3);
            contact.phoneNumber = cursor.getString(4);
            return contact;
        } finally {
            cursor.close();
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLookUpKey() {
        return lookupKey;
    }

    /** Writes the identifiers back to the raw contact row. */
    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.SYNC1, getUserId() == 0 ? null : String.valueOf(getUserId()));
        values.put(ContactsContract.RawContacts.SYNC2, userName);
        values.put(ContactsContract.RawContacts.SYNC3, phoneNumber);
        context.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values,
                ContactsContract.RawContacts._ID + " = ?", new String[]{String.valueOf(getRawContactId())});
    }
}
