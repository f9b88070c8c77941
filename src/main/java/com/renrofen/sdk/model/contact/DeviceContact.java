/*
 * Wraps one address-book contact and answers lookups against the platform contacts provider. The
 * static finders all go through read, which runs one query with the fixed PROJECTION and builds a
 * contact per row, or through firstLong for a single id column. Lookups by lookup key, contact id,
 * raw contact id and phone number chain these and pass 0 or null on to mean "not found".
 * Contacts-list rows fill the accounts and phones lists through addAccount and addPhone, and
 * getDestination and getAppContacts use that data before querying the provider. Parcelling carries
 * the id, name, photo, key and phones, but not the accounts.
 */
package com.renrofen.sdk.model.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the device's address book, read from ContactsContract.
 */
public class DeviceContact implements android.os.Parcelable {

    /** What a search matches: a phone number, or a part of the display name. */
    public enum SearchField {
        PHONE, NAME
    }

    /**
     * Columns are read by position in read: 0 id, 1 lookup key, 2 display name, 3 photo URI.
     * Reordering them needs the same change there.
     */
    private static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_URI
    };

    private long contactId;
    private String lookUpKey;
    private String displayName;
    private String photoUri;

    // The app accounts and phone numbers the contacts list rows add to this contact
    private final List<AppContact> accounts = new ArrayList<>();
    /**
     * Holds numbers in the order first added, with exact duplicates kept out by addPhone. The
     * first one is the contact's destination.
     */
    private final List<String> phones = new ArrayList<>();

    /**
     * The lookup key comes last here, though it is the second field. Both read and CREATOR rely on
     * this argument order.
     */
    public DeviceContact(long contactId, String displayName, String photoUri, String lookUpKey) {
        this.contactId = contactId;
        this.lookUpKey = lookUpKey;
        this.displayName = displayName;
        this.photoUri = photoUri;
    }

    /**
     * Runs one query and builds a contact per row, mapping positions 2, 3 and 1 of PROJECTION onto
     * the constructor's name, photo and key slots. A null cursor gives an empty list, and the
     * finally block closes the cursor even when reading a row throws.
     */
    private static List<DeviceContact> read(ContentResolver resolver, Uri uri, String selection, String[] args) {
        List<DeviceContact> contacts = new ArrayList<>();
        Cursor cursor = resolver.query(uri, PROJECTION, selection, args, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contacts.add(new DeviceContact(cursor.getLong(0), cursor.getString(2), cursor.getString(3), cursor.getString(1)));
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /** The contact with the lookup key, or null. */
    public static DeviceContact fromLookUpKey(Context context, String lookUpKey) {
        // A null key returns before any query, so the selection never gets a null argument.
        if (lookUpKey == null) {
            return null;
        }
        List<DeviceContact> found = read(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts.LOOKUP_KEY + " = ?", new String[]{lookUpKey});
        // Only the first matching row counts, and an empty result maps to null.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gives the same result as fromLookUpKey, including null for a null or unknown key.
     */
    public static DeviceContact getByLookUpKey(Context context, String lookUpKey) {
        return fromLookUpKey(context, lookUpKey);
    }

    /** The contact with that id, or null. */
    public static DeviceContact fromContactId(Context context, long contactId) {
        // The id goes in as a string selection argument, and no matching row gives null.
        List<DeviceContact> found = read(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(contactId)});
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every contact of the address book that has a phone number. */
    public static List<DeviceContact> getAllContacts(Context context) {
        // Keeps only contacts whose HAS_PHONE_NUMBER flag is 1. No sort order is given, so rows
        // come in the provider's default order.
        return read(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1", null);
    }

    /** The id of the contact that holds the phone number, 0 when none does. */
    public static long findContactId(Context context, String phoneNumber) {
        // Takes the first match of the phone-lookup search. Because 0 doubles as "not found",
        // callers must not treat 0 as an id.
        List<DeviceContact> found = search(context, SearchField.PHONE, phoneNumber);
        return found.isEmpty() ? 0 : found.get(0).getContactId();
    }

    /** The first raw contact of the contact, 0 when it has none. */
    public static long getRawContactId(Context context, long contactId) {
        // Queries RawContacts for _ID where CONTACT_ID matches. When the contact has several raw
        // contacts, the provider's first row wins.
        return firstLong(context, ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.CONTACT_ID + " = ?", String.valueOf(contactId));
    }

    /** The first raw contact of the contact with that lookup key, 0 when none. */
    public static long findRawContactId(Context context, String lookUpKey) {
        // Runs two queries: the lookup key resolves to a contact, then that contact's id resolves
        // to a raw contact. A null or unknown key stops after the first step and gives 0.
        DeviceContact contact = fromLookUpKey(context, lookUpKey);
        return contact == null ? 0 : getRawContactId(context, contact.getContactId());
    }

    /** The lookup key of the contact that holds the raw contact, or null. */
    public static String findLookUpKey(Context context, long rawContactId) {
        // Takes the reverse path: the raw contact gives its CONTACT_ID, then that id gives a
        // contact. A result of 0 means no row, so the second query is skipped and null is
        // returned.
        long contactId = firstLong(context, ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID,
                ContactsContract.RawContacts._ID + " = ?", String.valueOf(rawContactId));
        DeviceContact contact = contactId == 0 ? null : fromContactId(context, contactId);
        return contact == null ? null : contact.getLookUpKey();
    }

    /**
     * Reads column 0 of the first row only. A null cursor and an empty result both give 0, so a
     * stored 0 and a missing row look the same to callers. The cursor is closed in finally after
     * the value has been taken.
     */
    private static long firstLong(Context context, Uri uri, String column, String selection, String arg) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, new String[]{arg}, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The lookup keys (account names) of the account rows a Contract.Data query returned; closes the cursor. */
    public static List<String> accountNamesFrom(Cursor cursor) {
        // Takes column 0 of every row, which is LOOKUP_KEY when the query used
        // Contract.Data.ACCOUNT_PROJECTION. A null cursor gives an empty list. Otherwise the
        // cursor is closed here, so callers must not reuse it.
        List<String> names = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return names;
    }

    /**
     * Queries the provider on every call; nothing is cached.
     */
    public long getRawContactId(Context context) {
        return getRawContactId(context, contactId);
    }

    /** Adds the app account a contacts list row holds. */
    public void addAccount(String lookUpKey, long rawContactId, long accountId, String username) {
        // Unlike addPhone, nothing stops the same account being added twice. When there are no
        // phones, the first account added is the one getDestination uses.
        AppContact account = new AppContact(rawContactId, lookUpKey, username);
        account.setUserId(accountId);
        accounts.add(account);
    }

    public void addPhone(String phone) {
        // Exact string equality decides duplicates, so "+15551234" and "5551234" are both kept.
        if (!phones.contains(phone)) {
            phones.add(phone);
        }
    }

    /** Where a message to this contact goes: its first number, else "#" and its first account's username. */
    public String getDestination() {
        // Numbers win over accounts. With phones ["5551234"] the result is "5551234" whatever the
        // accounts hold. With no phones and a first account named "bob" it is "#bob". With neither
        // it is null.
        if (!phones.isEmpty()) {
            return phones.get(0);
        }
        return accounts.isEmpty() ? null : "#" + accounts.get(0).getUsername();
    }

    /** The app's accounts in this contact: those the list rows added, else read from the address book. */
    public List<AppContact> getAppContacts() {
        // Returns the accounts field itself, so any change a caller makes to the list changes this
        // contact.
        if (!accounts.isEmpty()) {
            return accounts;
        }
        List<AppContact> found = new ArrayList<>();
        // The cast holds because readRawContacts(true) only ever adds AppContact rows. This path
        // queries the provider on every call and does not store the result in accounts.
        for (RawContact raw : readRawContacts(true)) {
            found.add((AppContact) raw);
        }
        return found;
    }

    /** The address book's other raw contacts joined in this contact (not the app's accounts). */
    public List<RawContact> getLinkedContacts() {
        return readRawContacts(false);
    }

    /**
     * Reads every raw contact of this contact and splits them by ACCOUNT_TYPE. With true it keeps
     * only rows of the application's account type, as AppContact. With false it keeps only the
     * other rows, as RawContact. The query uses the application's global context, not a caller's.
     */
    private List<RawContact> readRawContacts(boolean appAccounts) {
        List<RawContact> contacts = new ArrayList<>();
        String accountType = com.renrofen.sdk.base.application.AbstractBaseApplication.getAccountType();
        Cursor cursor = com.renrofen.sdk.base.application.AbstractBaseApplication.getGlobalContext().getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
                        ContactsContract.RawContacts.SYNC1, ContactsContract.RawContacts.SYNC2},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Column positions are 0 _ID, 1 ACCOUNT_TYPE, 2 DISPLAY_NAME_PRIMARY, 3 SYNC1
                    // and 4 SYNC2. Because equals is called on the app's type, a null ACCOUNT_TYPE
                    // cell counts as not the app's.
                    boolean isApp = accountType.equals(cursor.getString(1));
                    if (isApp && appAccounts) {
                        // SYNC2 holds the username and SYNC1 the user id as text. For example,
                        // SYNC1 "42" sets user id 42, while a null SYNC1 skips the parse.
                        AppContact account = new AppContact(cursor.getLong(0), lookUpKey, cursor.getString(4));
                        if (cursor.getString(3) != null) {
                            try {
                                account.setUserId(Long.parseLong(cursor.getString(3)));
                            } catch (NumberFormatException ignored) {
                                // not a numeric id: left at 0
                            }
                        }
                        contacts.add(account);
                    } else if (!isApp && !appAccounts) {
                        contacts.add(new RawContact(cursor.getLong(0), lookUpKey, cursor.getString(2)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /** Shows the contact's photo in the view, through the given transformation or rounded. */
    public void loadPicture(Context context, android.widget.ImageView view, com.squareup.picasso.Transformation transform, boolean isRounded) {
        // Without a photo URI nothing is requested, so the view keeps whatever image it already
        // shows.
        if (photoUri == null) {
            return;
        }
        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(Uri.parse(photoUri));
        // A given transformation takes priority; isRounded applies a CircleTransform only when
        // transform is null.
        if (transform != null) {
            request = request.transform(transform);
        } else if (isRounded) {
            request = request.transform(new com.renrofen.sdk.util.image.CircleTransform());
        }
        request.into(view);
    }

    /** The contacts whose phone number equals, or whose name contains, the value. */
    public static List<DeviceContact> search(Context context, SearchField field, String value) {
        // A null value returns an empty list without querying.
        if (value == null) {
            return new ArrayList<>();
        }
        if (field == SearchField.PHONE) {
            // The number travels in the URI path, encoded so that characters such as '+' and '#'
            // stay part of it. The provider does the number matching, so no selection is passed.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(value));
            return read(context.getContentResolver(), uri, null, null);
        }
        // Name search is a substring match: the value "ann" becomes "%ann%" and matches "Joanna".
        return read(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[]{"%" + value + "%"});
    }

    /**
     * Returns the same value as getContactId.
     */
    public long getId() {
        return contactId;
    }

    public long getContactId() {
        return contactId;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public boolean hasPhoto() {
        return photoUri != null;
    }

    /** The contact's numbers in the address book. */
    public List<com.renrofen.sdk.model.PhoneNumber> getPhoneNumbers() {
        // Reads this contact's Phone data rows from the provider on every call; it neither reads
        // nor fills the phones list. The columns come in the order NUMBER, TYPE (read as an int),
        // LABEL.
        List<com.renrofen.sdk.model.PhoneNumber> numbers = new ArrayList<>();
        Cursor cursor = com.renrofen.sdk.base.application.AbstractBaseApplication.getGlobalContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    numbers.add(new com.renrofen.sdk.model.PhoneNumber(cursor.getString(0), cursor.getInt(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        }
        return numbers;
    }

    /**
     * Same as hasPhoto: true whenever a photo URI is set.
     */
    public boolean hasPicture() {
        return hasPhoto();
    }

    /** The contact's full-size photo from the address book; null when it has none. */
    public java.io.InputStream getPictureInputStream(Context context) {
        // Passing true asks the provider for the high-resolution photo when one exists.
        Uri contactUri = android.content.ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, true);
    }

    /** Where the photo is (its address book URI); null when it has none. */
    public String getPicturePath(Context context) {
        // Returns the stored URI string; the context is not used.
        return photoUri;
    }

    /** The key of this contact's pictures in the bitmap cache. */
    public String getKey(Context context) {
        // Returns the lookup key when there is one, else a key built from the id, for example
        // "device_17" for contact id 17.
        return lookUpKey != null ? lookUpKey : "device_" + contactId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The write order must match createFromParcel: id, name, photo, key, phones. Accounts are
        // not written, so getAppContacts on a restored contact falls back to the provider.
        dest.writeLong(contactId);
        dest.writeString(displayName);
        dest.writeString(photoUri);
        dest.writeString(lookUpKey);
        dest.writeStringList(phones);
    }

    public static final Creator<DeviceContact> CREATOR = new Creator<DeviceContact>() {
        @Override
        public DeviceContact createFromParcel(android.os.Parcel in) {
            // Arguments are evaluated left to right, so the reads follow the write order and land
            // in the constructor's id, name, photo and key slots.
            DeviceContact contact = new DeviceContact(in.readLong(), in.readString(), in.readString(), in.readString());
            // Fills the final phones list in place, since the field cannot be reassigned.
            in.readStringList(contact.phones);
            return contact;
        }

        @Override
        public DeviceContact[] newArray(int size) {
            return new DeviceContact[size];
        }
    };

    @Override
    public String toString() {
        return "DeviceContact{" + contactId + ", " + lookUpKey + ", " + displayName + "}";
    }

    /**
     * The contacts-list query: rows of the Data table with the columns ContactAdapter reads (by
     * name, and an account row's id and username at positions 7 and 8: DATA1, DATA2).
     */
    public static final class ContactQuery {
        public static final class ContactColumns {
            public static final android.net.Uri URI = android.provider.ContactsContract.Data.CONTENT_URI;
            /**
             * Positions are 0 _ID, 1 CONTACT_ID, 2 RAW_CONTACT_ID, 3 LOOKUP_KEY, 4 DISPLAY_NAME, 5
             * PHOTO_URI, 6 MIMETYPE, 7 DATA1, 8 DATA2, 9 DATA3 and 10 SORT_KEY_PRIMARY. Readers
             * index by these numbers, so add new columns at the end rather than inserting them.
             */
            public static final String[] PROJECTION = {
                    android.provider.ContactsContract.Data._ID,
                    android.provider.ContactsContract.Data.CONTACT_ID,
                    android.provider.ContactsContract.Data.RAW_CONTACT_ID,
                    android.provider.ContactsContract.Contacts.LOOKUP_KEY,
                    android.provider.ContactsContract.Contacts.DISPLAY_NAME,
                    android.provider.ContactsContract.Contacts.PHOTO_URI,
                    android.provider.ContactsContract.Data.MIMETYPE,
                    android.provider.ContactsContract.Data.DATA1,
                    android.provider.ContactsContract.Data.DATA2,
                    android.provider.ContactsContract.Data.DATA3,
                    android.provider.ContactsContract.Contacts.SORT_KEY_PRIMARY
            };
        }
    }

    public static final class Contract {
        public static final class Query {
            /**
             * These refer to ContactQuery's own URI and array object, so the two names can never
             * disagree.
             */
            public static final android.net.Uri CONTENT_URI = ContactQuery.ContactColumns.URI;
            public static final String[] PROJECTION = ContactQuery.ContactColumns.PROJECTION;
        }

        /** The app's account rows: their lookup key is the account name. */
        public static final class Data {
            public static final android.net.Uri URI = android.provider.ContactsContract.Data.CONTENT_URI;
            /**
             * Holds one column, which accountNamesFrom reads at position 0.
             */
            public static final String[] ACCOUNT_PROJECTION = {android.provider.ContactsContract.Contacts.LOOKUP_KEY};
        }
    }
}
