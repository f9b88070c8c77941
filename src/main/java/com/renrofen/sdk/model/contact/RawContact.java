/*
 * Models one raw contact from the device's contacts provider, together with static helpers that
 * read from and write to that provider. Phone numbers and emails are kept twice: as SHA-256 hex
 * strings in fields marked for JSON serialization, and as plain text in transient lists that stay
 * local. Parcelling carries only six fields, written and read in the same order, so names,
 * numbers, emails, data tables and flags do not survive a trip through a Parcel. The static
 * helpers use a ContentResolver to fetch dirty contacts with their numbers, to find or create
 * groups, and to set an account's ungrouped visibility.
 */
package com.renrofen.sdk.model.contact;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.model.contact.datatable.DataTable;
import com.renrofen.sdk.model.contact.datatable.DataTableList;
import com.renrofen.sdk.util.StringUtils;
import com.renrofen.textme3.TextMeUp;

import java.util.ArrayList;
import java.util.List;

/**
 * RawContact is composed of multiple DataTable
 */
public class RawContact implements Parcelable {

    private final static String TAG = "RawContact";

    /**
     * Both Parcelable callbacks go through small helpers; createFromParcel uses the Parcel
     * constructor, whose read order must match writeToParcel.
     */
    public static final Creator<RawContact> CREATOR = new Creator<RawContact>() {
        public RawContact createFromParcel(Parcel in) {
            return createRawContact(in);
        }

        public RawContact[] newArray(int size) {
            return createRawContactArray(size);
        }

        public RawContact createRawContact(Parcel in) {
            return new RawContact(in);
        }

        public RawContact[] createRawContactArray(int size) {
            return new RawContact[size];
        }
    };

    /**
     * Status flags that callers set through setLoaded and setUpdated; because they are transient,
     * Gson leaves them out of JSON by default.
     */
    transient protected boolean loaded;
    transient protected boolean updated;

    @Expose
    @SerializedName("user_id")
    protected long userId = 0;

    @Expose
    @SerializedName("first_name")
    private String firstName = "";

    @Expose
    @SerializedName("last_name")
    private String lastName = "";

    /**
     * Holds SHA-256 hex digests of the added numbers, not the numbers themselves; rawPhoneNumbers
     * keeps the plain ones.
     */
    @Expose
    @SerializedName("phones")
    private List<String> phones = new ArrayList<String>();

    /**
     * The numbers exactly as they were added; transient, so they stay out of JSON, and
     * buildDetails prints these rather than the hashes.
     */
    private transient List<String> rawPhoneNumbers = new ArrayList<String>();

    @Expose
    @SerializedName("emails")
    private List<String> emails = new ArrayList<String>();

    private transient List<String> rawEmails = new ArrayList<String>();

    /**
     * Row id of this contact in the contacts provider; getId returns the same value.
     */
    protected transient long rawContactId;

    @Expose
    @SerializedName("lookup_key")
    protected String lookupKey;


    /**
     * Not marked for JSON, but it is carried through a Parcel.
     */
    protected String displayName;

    protected transient String avatarUrl;

    protected transient long groupId;

    protected transient long rawGroupId;

    /**
     * Null unless setDataTables has been called; until then addDataTable discards its argument.
     */
    protected DataTableList dataTables;

    // The provider's DIRTY and DELETED flags of the row this contact was read from
    protected transient boolean dirty;
    protected transient boolean deleted;

    public RawContact() {

    }

    public RawContact(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, user id, lookup key, display name,
     * avatar URL, raw group id. Changing one side without the other shifts every later field.
     */
    public RawContact(Parcel in) {
        this.rawContactId = in.readLong();
        this.userId = in.readLong();
        this.lookupKey = in.readString();
        this.displayName = in.readString();
        this.avatarUrl = in.readString();
        this.rawGroupId = in.readLong();
    }

    public RawContact(long rawContactId, String lookupKey) {
        this(rawContactId);
        this.lookupKey = lookupKey;
    }

    public RawContact(long rawContactId, String lookupKey, String displayName) {
        this(rawContactId, lookupKey);
        this.displayName = displayName;
    }


    public void setLoaded(boolean isLoaded) {
        this.loaded = isLoaded;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public long getRawContactId() {
        return rawContactId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGroupId(long group) {
        this.groupId = group;
    }

    /**
     * Each number goes through addPhoneNumber, so it lands hashed in phones and unchanged in
     * rawPhoneNumbers.
     */
    public void addPhoneNumbers(List<String> numbers) {
        for (String number : numbers) {
            addPhoneNumber(number);
        }
    }

    /**
     * Adds the SHA-256 hex of the number to phones, and adds the number as given to
     * rawPhoneNumbers unless that list already holds it.
     */
    public void addPhoneNumber(String number) {
        if (!this.phones.contains(number)) {
            this.phones.add(StringUtils.sha256Hex(number));
        }
        if (!this.rawPhoneNumbers.contains(number)) {
            this.rawPhoneNumbers.add(number);
        }
    }

    /**
     * Uses the same two-list scheme as addPhoneNumber: the hash goes into emails and the plain
     * address into rawEmails.
     */
    public void addEmail(String email) {
        if (!this.emails.contains(email)) {
            this.emails.add(StringUtils.sha256Hex(email));
        }
        if (!this.rawEmails.contains(email)) {
            this.rawEmails.add(email);
        }
    }

    public List<String> getRawPhoneNumbers() {
        return rawPhoneNumbers;
    }

    public void setDataTables(DataTableList dataTables) {
        Log.d(TAG, "setDataTables");
        this.dataTables = dataTables;
    }

    /**
     * Logs describe() of the table before the null check, so dataTable must not be null; the table
     * is stored only if a list was set earlier.
     */
    public void addDataTable(DataTable dataTable) {
        Log.d(TAG, "addDataTable " + dataTable.describe());
        if (this.dataTables != null) {
            this.dataTables.addTable(dataTable);
        }
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public long getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setRawContactId(long rawContactId) {
        this.rawContactId = rawContactId;
    }

    /**
     * Returns the same value as getRawContactId; getName likewise returns the same value as
     * getDisplayName.
     */
    public long getId() {
        return rawContactId;
    }

    public String getName() {
        return displayName;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * The device's raw contacts (not the app's own account) that the user changed since the last
     * sync, each with its name and phone numbers.
     */
    public static List<RawContact> getDirtyContacts(Context context) {
        List<RawContact> contacts = new ArrayList<RawContact>();
        ContentResolver resolver = context.getContentResolver();
        // Selects rows flagged DIRTY whose account type is null or differs from the application's
        // account type, which is passed as a bound argument.
        Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID,
                        ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, ContactsContract.RawContacts.DELETED},
                ContactsContract.RawContacts.DIRTY + " = 1 AND (" + ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NULL OR "
                        + ContactsContract.RawContacts.ACCOUNT_TYPE + " <> ?)",
                new String[]{com.renrofen.sdk.base.application.AbstractBaseApplication.getAccountType()}, null);
        // A null cursor gives an empty list, never null.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is the raw contact id and column 2 the primary display name; the lookup
                // key is left null.
                RawContact contact = new RawContact(cursor.getLong(0), null, cursor.getString(2));
                contact.dirty = true;
                // DELETED is stored as an integer, so any non-zero value marks the contact as
                // deleted.
                contact.deleted = cursor.getInt(3) != 0;
                // One extra query per dirty contact fetches its phone numbers; null numbers are
                // skipped, and the cursor is closed in finally even if reading throws.
                Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = ?", new String[]{String.valueOf(contact.rawContactId)}, null);
                if (phones != null) {
                    try {
                        while (phones.moveToNext()) {
                            if (phones.getString(0) != null) {
                                contact.addPhoneNumber(phones.getString(0));
                            }
                        }
                    } finally {
                        phones.close();
                    }
                }
                contacts.add(contact);
            }
        } finally {
            // Closing here in finally releases the outer cursor even when a nested query throws.
            cursor.close();
        }
        return contacts;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isUpdated() {
        return updated;
    }

    public DataTableList getDataTables() {
        return dataTables;
    }

    /**
     * Does nothing by default.
     */
    public void initialize(Context context) {
    }

    /**
     * Parses the raw contact id from the URI
     */
    public static long parseRawContactId(Uri raw) {
        if (raw != null && raw.toString().startsWith("content://com.android.contacts/raw_contacts/")) {
            return Long.parseLong(raw.getPathSegments().get(1));
        }
        return -1L;
    }

    /**
     * Looks up a group's id by account name, account type and title. It returns -1 when there is
     * no cursor, no matching row or a null id; when several rows match, the first one wins.
     */
    protected static long findGroupId(Account account, String groupName) {
        ContentResolver resolver = TextMeUp.getInstance().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_URI,
                // Select the ID
                new String[]{BaseColumns._ID},

                // Of the group with the given title for the given account
                ContactsContract.Groups.ACCOUNT_NAME + "=? AND " +
                        ContactsContract.Groups.ACCOUNT_TYPE + "=? AND " +
                        ContactsContract.Groups.TITLE + "=?",

                // Selection arguments
                new String[]{account.name, account.type, groupName}, null);

        /**
         * First try to find group
         */
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Skips a null id so that it is never reported as a real group id.
                    if (cursor.getType(0) != Cursor.FIELD_TYPE_NULL)
                        return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        return -1L;
    }

    /**
     * Inserts a read-only group titled groupName for the account and returns the new row id parsed
     * from the returned URI. If insert returns null, parseId throws NullPointerException, and the
     * catch turns that into -1.
     */
    protected static long createGroup(Context context, Account account, String groupName) {
        ContentValues values = new ContentValues();
        Log.d(TAG, "NAME=" + account.name);
        Log.d(TAG, "TYPE=" + account.type);
        Log.d(TAG, "TITLE=" + groupName);

        values.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
        values.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
        values.put(ContactsContract.Groups.TITLE, groupName);
        values.put(ContactsContract.Groups.GROUP_IS_READ_ONLY, true);

        try {
            Uri groupUri = context.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
            return ContentUris.parseId(groupUri);
        } catch (NullPointerException e) {
            return -1L;
        }
    }

    /**
     * Inserts a contacts Settings row for the account with UNGROUPED_VISIBLE set to 1 or 0, which
     * decides whether its contacts that are in no group are shown.
     */
    public static void setUngroupedVisible(Context context,
                                           Account account, boolean ungroupedVisible) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Settings.ACCOUNT_NAME, account.name);
        values.put(ContactsContract.Settings.ACCOUNT_TYPE,
                account.type);
        values.put(ContactsContract.Settings.UNGROUPED_VISIBLE,
                ungroupedVisible ? 1 : 0);
        context.getContentResolver().insert(
                ContactsContract.Settings.CONTENT_URI, values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        // The order of the fields here is the wire format that the Parcel constructor reads back.
        dest.writeLong(this.rawContactId);
        dest.writeLong(this.userId);
        dest.writeString(this.lookupKey);
        dest.writeString(this.displayName);
        dest.writeString(this.avatarUrl);
        dest.writeLong(this.rawGroupId);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("\n---------- { RawContact \n")
                .append("Id = ").append(rawContactId).append("\n")
                .append(buildDetails())
                .append("\n---------- }\n")
                .toString();
    }

    /**
     * Builds the detail lines used by toString
     */
    protected String buildDetails() {
        // The lookup key and group are always printed, even when null or zero. Other details
        // appear only when they are non-null and, for names and lists, non-empty; phones and
        // emails are shown in plain form from the raw lists.
        StringBuilder builder = new StringBuilder()
                .append("LookUpKey = ").append(lookupKey).append('\n')
                .append("Group = ").append(groupId).append('\n');
        if (displayName != null)
            builder.append("DisplayName = ").append(displayName).append("\n");
        if (firstName != null && firstName.length() > 0)
            builder.append("FirstName = ").append(firstName).append("\n");
        if (lastName != null && lastName.length() > 0)
            builder.append("LastName = ").append(lastName).append("\n");
        if (avatarUrl != null)
            builder.append("AvatarUrl = ").append(avatarUrl).append("\n");
        if (rawPhoneNumbers != null && rawPhoneNumbers.size() > 0)
            builder.append("PhoneNumbers = ").append(rawPhoneNumbers).append("\n");
        if (rawEmails != null && rawEmails.size() > 0)
            builder.append("Emails = ").append(rawEmails).append("\n");
        if (dataTables != null)
            builder.append("DataTables -> ").append(dataTables.toString());

        return builder.toString();
    }
}
