/*
 * Reads, creates and updates raw contacts of the app's account type in the contacts provider,
 * keeping the user id, user name and phone number in sync columns 1 to 3. Lookups query by one of
 * those columns. Creation builds a batch of rows, applies it, and then writes the sync columns
 * through save. Aggregation changes go through the same batch builder, while the bulk delete goes
 * straight to the resolver.
 */
package com.renrofen.sdk.model.contact;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.renrofen.sdk.authentication.AccountUtils;
import com.renrofen.sdk.base.application.AbstractBaseApplication;
import com.renrofen.sdk.model.contact.batch.BatchOperations;
import com.renrofen.sdk.model.contact.batch.RawContactBuilder;

import java.util.List;

/**
 * A raw contact of the app's own account in the address book: one user of the service the
 * device knows. The user id, user name and phone number are kept in the sync columns 1 to 3.
 */
public class AppContact extends RawContact {

    /** Which identifier a lookup matches. */
    public enum IdentifierType {
        /**
         * Each constant names the sync column that a find matches, and save writes these same
         * columns, so what is saved can be found again.
         */
        USER_ID(ContactsContract.RawContacts.SYNC1),
        USER_NAME(ContactsContract.RawContacts.SYNC2),
        PHONE_NUMBER(ContactsContract.RawContacts.SYNC3);

        final String column;

        IdentifierType(String column) {
            this.column = column;
        }
    }

    /** The identifiers under the names the contact screens and the sync use. */
    public static final class LookupType {
        /**
         * LookupType, Column and Field all point at the same enum constants, so any of them
         * matches the same column.
         */
        public static final IdentifierType USER_ID = IdentifierType.USER_ID;
        public static final IdentifierType PHONE_NUMBER = IdentifierType.PHONE_NUMBER;
    }

    public static final class Column {
        public static final IdentifierType USER_ID = IdentifierType.USER_ID;
    }

    public static final class Field {
        public static final IdentifierType USER_ID = IdentifierType.USER_ID;
    }

    private String userName;
    private String phoneNumber;
    private String accountName;

    /** The user name is also the name the address book shows. */
    public AppContact(long rawContactId, String lookupKey, String userName) {
        super(rawContactId, lookupKey, userName);
        this.userName = userName;
    }

    /** The app's raw contact with that identifier, or null. */
    public static AppContact find(Context context, IdentifierType type, String value) {
        // A null value returns early, without a query.
        if (value == null) {
            return null;
        }
        // Only rows of this app's account type match, across all account names; when several
        // match, the first row is taken. Example: USER_NAME with "ann" selects rows whose SYNC2 is
        // "ann".
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID,
                        ContactsContract.RawContacts.SYNC1, ContactsContract.RawContacts.SYNC2, ContactsContract.RawContacts.SYNC3,
                        ContactsContract.RawContacts.ACCOUNT_NAME},
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ? AND " + type.column + " = ?",
                new String[]{AbstractBaseApplication.getAccountType(), value}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Column 3 is SYNC2, the user name. The lookup key is fetched separately, by raw
            // contact id.
            AppContact contact = new AppContact(cursor.getLong(0), DeviceContact.findLookUpKey(context, cursor.getLong(0)), cursor.getString(3));
            String userId = cursor.getString(2);
            if (userId != null) {
                try {
                    contact.setUserId(Long.parseLong(userId));
                } catch (NumberFormatException ignored) {
                    // not a numeric id: left at 0
                }
            }
            // Columns 4 and 5 are SYNC3 and the account name.
            contact.phoneNumber = cursor.getString(4);
            contact.accountName = cursor.getString(5);
            return contact;
        } finally {
            // The cursor is closed on every path, including the empty one.
            cursor.close();
        }
    }

    public static AppContact findBy(Context context, IdentifierType type, String value) {
        return find(context, type, value);
    }

    /**
     * Adds a raw contact of the app's account for the user (name, account row and actions), joined
     * with the device's raw contact rawContactId when it is above 0. Returns the new raw contact
     * id, 0 when none was made.
     */
    public static long create(Context context, String userId, String userName, long rawContactId) {
        // create and createFromUserId make the same call; neither passes a phone number.
        return insert(context, userId, userName, null, rawContactId);
    }

    public static long createFromUserId(Context context, String userId, String userName, long rawContactId) {
        return insert(context, userId, userName, null, rawContactId);
    }

    /** Same as create, for a number that has no user id: the number is also its name. */
    public static long createFromPhoneNumber(Context context, String phoneNumber, long rawContactId) {
        // Example: "+33123456789" becomes both the display name and a mobile number, with no user
        // id.
        return insert(context, null, phoneNumber, phoneNumber, rawContactId);
    }

    /** The raw contact of the user's app contact, made (not joined to any) when there is none. */
    public static long findOrCreate(Context context, String userId, String userName) {
        AppContact found = find(context, IdentifierType.USER_ID, userId);
        // A null userId never matches, so each such call makes a new raw contact.
        return found != null ? found.getRawContactId() : create(context, userId, userName, 0);
    }

    private static long insert(Context context, String userId, String userName, String phoneNumber, long rawContactId) {
        Account account = AccountUtils.getAccount(context);
        BatchOperations operations = new BatchOperations(context);
        // Without an account, the package name stands in as the account name.
        RawContactBuilder builder = RawContactBuilder.createForAccount(context, AbstractBaseApplication.getAccountType(),
                account != null ? account.name : context.getPackageName(), true, operations);
        if (userId != null) {
            // the account rows carry the name row too
            builder.addAccount(userId, userName, AbstractBaseApplication.getInstance().getAppIdentifier());
        } else {
            builder.addDisplayName(null, userName);
            builder.addPhone(phoneNumber, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        if (rawContactId > 0) {
            // Only ids above 0 are joined; findOrCreate passes 0 to skip this step.
            builder.addAggregation(rawContactId);
        }
        List<Uri> results = operations.apply();
        // The first result is taken as the new raw contact. An empty result, or an id at or below
        // 0, returns 0 and skips save.
        long created = results.isEmpty() ? -1 : RawContact.parseRawContactId(results.get(0));
        if (created <= 0) {
            return 0;
        }
        AppContact contact = new AppContact(created, null, userName);
        if (userId != null) {
            // userId is parsed here as a decimal long; a non-numeric one throws
            // NumberFormatException.
            contact.setUserId(Long.parseLong(userId));
        }
        contact.phoneNumber = phoneNumber;
        // The sync columns are written in a second update after the batch. Example: userId "42"
        // and userName "ann" store SYNC1 "42", SYNC2 "ann" and SYNC3 null.
        contact.save(context);
        return created;
    }

    /** Joins this raw contact with another one into one contact of the address book. */
    public void aggregateWith(Context context, long otherRawContactId) {
        BatchOperations operations = new BatchOperations(context);
        RawContactBuilder.updateForRawContact(context, getRawContactId(), true, operations)
                .updateAggregation(getRawContactId(), otherRawContactId);
        operations.apply();
    }

    /** Keeps this raw contact apart from the other one. */
    public void unlinkFrom(Context context, long otherRawContactId) {
        BatchOperations operations = new BatchOperations(context);
        RawContactBuilder.updateForRawContact(context, getRawContactId(), true, operations)
                .removeAggregation(getRawContactId(), otherRawContactId);
        operations.apply();
    }

    /** Removes every raw contact of the app's account from the address book. */
    public static void clearAll(Context context) {
        // CALLER_IS_SYNCADAPTER makes the provider delete the rows outright instead of flagging
        // them as deleted for a later sync.
        Uri uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
        // Matches on account type only, so rows of every account name with that type are removed.
        context.getContentResolver().delete(uri, ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?",
                new String[]{AbstractBaseApplication.getAccountType()});
    }

    public String getUserName() {
        return userName;
    }

    /**
     * getUserName, getUsername, getNickname and getName all return the same field.
     */
    public String getUsername() {
        return userName;
    }

    /**
     * Changes only this field, while setNickname and setName also update the display name; none of
     * them writes to the provider until save.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return userName;
    }

    public void setNickname(String nickname) {
        this.userName = nickname;
        setDisplayName(nickname);
    }

    @Override
    public String getName() {
        return userName;
    }

    public void setName(String name) {
        setNickname(name);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLookUpKey() {
        return lookupKey;
    }

    public String getAccountName() {
        return accountName;
    }

    /** Writes the identifiers back to the raw contact row. */
    public void save(Context context) {
        ContentValues values = new ContentValues();
        // A user id of 0 is stored as null, so a USER_ID find never matches that row.
        values.put(ContactsContract.RawContacts.SYNC1, getUserId() == 0 ? null : String.valueOf(getUserId()));
        values.put(ContactsContract.RawContacts.SYNC2, userName);
        values.put(ContactsContract.RawContacts.SYNC3, phoneNumber);
        // The row is matched by raw contact id alone; the account type is not checked here.
        context.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, values,
                ContactsContract.RawContacts._ID + " = ?", new String[]{String.valueOf(getRawContactId())});
    }

    public void update(Context context) {
        // Same as save.
        save(context);
    }
}
