/*
 * Wraps a list of database PhoneNumber records and turns them into a Gson payload under
 * phone_numbers. The payload maps each number string to its label, rank and color. getBuildPayload
 * and buildPayload build the same map in the same way, and only fields marked @Expose carry
 * serialization annotations.
 */
package com.renrofen.textme3.api.phoneNumber.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.textme3.database.gen.PhoneNumber;

import java.util.HashMap;
import java.util.List;

/**
 * Request carrying a set of phone numbers. The payload holds the color/rank/label
 * of each phone number, keyed by number.
 */
public class PhoneNumberListRequest extends AbstractApiRequest {

    private List<PhoneNumber> phoneNumbers;

    public PhoneNumberListRequest(Context context, Bus bus, List<PhoneNumber> phoneNumbers) {
        super(context, bus);
        this.phoneNumbers = phoneNumbers;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    /** The payload for the numbers: label, rank and color of each, keyed by number. */
    public PhoneNumbersPayload getBuildPayload() {
        // A number that appears twice keeps the label, rank and color of its last occurrence,
        // since put overwrites; a null list throws NullPointerException in the loop.
        HashMap<String, LabelEntry> entries = new HashMap<String, LabelEntry>();
        for (PhoneNumber number : phoneNumbers) {
            entries.put(number.getNumber(), new LabelEntry(number.getLabel(), number.getRank(), number.getColor()));
        }
        return new PhoneNumbersPayload().setPhoneNumbers(entries);
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing request; the
     * same holds for LabelEntry.
     */
    public class PhoneNumbersPayload {

        @Expose
        @SerializedName("phone_numbers")
        private HashMap<String, LabelEntry> phoneNumbers;

        /**
         * Returns this so a payload can be created and filled in one expression.
         */
        public PhoneNumbersPayload setPhoneNumbers(HashMap<String, LabelEntry> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
            return this;
        }
    }

    public class LabelEntry {
        @Expose
        @SerializedName("label")
        private String label;

        @Expose
        @SerializedName("rank")
        private Long rank;

        @Expose
        @SerializedName("color")
        private String color;

        /**
         * rank is a boxed Long, so a null rank from the record is kept as null rather than
         * failing.
         */
        public LabelEntry(String label, Long rank, String color) {
            this.label = label;
            this.rank = rank;
            this.color = color;
        }
    }

    public PhoneNumbersPayload buildPayload() {

        HashMap<String, LabelEntry> labels = new HashMap<>();

        for(PhoneNumber number:phoneNumbers) {
            LabelEntry entry = new LabelEntry(number.getLabel(), number.getRank(), number.getColor());
            labels.put(number.getNumber(), entry);
        }

        PhoneNumbersPayload payload = new PhoneNumbersPayload().setPhoneNumbers(labels);
        return payload;
    }

}
