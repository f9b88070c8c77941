/*
 * Flattens the phone numbers from one of two sources into a single list and sends them with the
 * country code. The DeviceContact constructor queries the contacts provider once per contact. The
 * RawContact constructor uses the numbers already held by each raw contact and keeps the list so
 * the response can be matched back. Neither constructor removes duplicate numbers.
 */
package com.renrofen.sdk.api.friends.request;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.model.contact.RawContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone numbers of the address book (all device contacts, or the raw contacts changed since
 * the last sync) to look up among the app's users, with the country to read them in.
 */
public class FriendsRequest {

    private final Context context;
    private final List<RawContact> rawContacts;
    private final Body body;

    /**
     * Told apart from the other constructor only by parameter order: here the country code comes
     * first, then device contacts. rawContacts is left as an empty list, not null, so
     * FriendsResponse.getRawContacts returns an empty list after this path. For example, two
     * contacts with two numbers and one number give a body of three numbers.
     */
    public FriendsRequest(Context context, String countryCode, List<DeviceContact> contacts) {
        this.context = context;
        this.rawContacts = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        for (DeviceContact contact : contacts) {
            numbers.addAll(phoneNumbers(context, contact.getContactId()));
        }
        this.body = new Body(countryCode, numbers);
    }

    public FriendsRequest(Context context, List<RawContact> contacts, String countryCode) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later changes to it show up in
        // getRawContacts and in the response.
        this.rawContacts = contacts;
        List<String> numbers = new ArrayList<>();
        for (RawContact contact : contacts) {
            // A raw contact without a number list is skipped instead of throwing.
            if (contact.getRawPhoneNumbers() != null) {
                numbers.addAll(contact.getRawPhoneNumbers());
            }
        }
        this.body = new Body(countryCode, numbers);
    }

    public Context getContext() {
        return context;
    }

    public List<RawContact> getRawContacts() {
        return rawContacts;
    }

    public Body getBody() {
        return body;
    }

    /** The numbers the address book holds for one contact. */
    private static List<String> phoneNumbers(Context context, long contactId) {
        List<String> numbers = new ArrayList<>();
        // Filters by CONTACT_ID with a bound argument. The projection holds only NUMBER, which is
        // why the loop reads column 0.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);
        // A null cursor gives an empty list. The finally block closes the cursor even if reading
        // it throws.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    numbers.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return numbers;
    }

    /** What is sent: {"country_code", "phone_numbers"}. */
    public static class Body {
        @Expose
        @SerializedName("country_code")
        final String countryCode;

        @Expose
        @SerializedName("phone_numbers")
        final List<String> phoneNumbers;

        Body(String countryCode, List<String> phoneNumbers) {
            this.countryCode = countryCode;
            this.phoneNumbers = phoneNumbers;
        }
    }
}
