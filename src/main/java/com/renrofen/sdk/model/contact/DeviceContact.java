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
public class DeviceContact {

    /** What a search matches: a phone number, or a part of the display name. */
    public enum SearchField {
        PHONE, NAME
    }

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

    public DeviceContact(long contactId, String lookUpKey, String displayName, String photoUri) {
        this.contactId = contactId;
        this.lookUpKey = lookUpKey;
        this.displayName = displayName;
        this.photoUri = photoUri;
    }

    private static List<DeviceContact> read(ContentResolver resolver, Uri uri, String selection, String[] args) {
        List<DeviceContact> contacts = new ArrayList<>();
        Cursor cursor = resolver.query(uri, PROJECTION, selection, args, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contacts.add(new DeviceContact(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /** The contact with the lookup key, or null. */
    public static DeviceContact fromLookUpKey(Context context, String lookUpKey) {
        if (lookUpKey == null) {
            return null;
        }
        List<DeviceContact> found = read(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts.LOOKUP_KEY + " = ?", new String[]{lookUpKey});
        return found.isEmpty() ? null : found.get(0);
    }

    /** The contacts whose phone number equals, or whose name contains, the value. */
    public static List<DeviceContact> search(Context context, SearchField field, String value) {
        if (value == null) {
            return new ArrayList<>();
        }
        if (field == SearchField.PHONE) {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(value));
            return read(context.getContentResolver(), uri, null, null);
        }
        return read(context.getContentResolver(), ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[]{"%" + value + "%"});
    }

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

    public boolean hasPicture() {
        return hasPhoto();
    }

    /** The contact's full-size photo from the address book; null when it has none. */
    public java.io.InputStream getPictureInputStream(Context context) {
        Uri contactUri = android.content.ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        return ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri, true);
    }

    /** Where the photo is (its address book URI); null when it has none. */
    public String getPicturePath(Context context) {
        return photoUri;
    }

    /** The key of this contact's pictures in the bitmap cache. */
    public String getKey(Context context) {
        return lookUpKey != null ? lookUpKey : "device_" + contactId;
    }

    @Override
    public String toString() {
        return "DeviceContact{" + contactId + ", " + lookUpKey + ", " + displayName + "}";
    }

    /** The contacts-list query: rows of the Data table with the columns the contact lists read. */
    public static final class ContactQuery {
        public static final class ContactColumns {
            public static final android.net.Uri URI = android.provider.ContactsContract.Data.CONTENT_URI;
            public static final String[] PROJECTION = {
                    android.provider.ContactsContract.Data._ID,
                    android.provider.ContactsContract.Data.CONTACT_ID,
                    android.provider.ContactsContract.Contacts.LOOKUP_KEY,
                    android.provider.ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                    android.provider.ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                    android.provider.ContactsContract.Data.MIMETYPE,
                    android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
                    android.provider.ContactsContract.Contacts.SORT_KEY_PRIMARY
            };
        }
    }
}
