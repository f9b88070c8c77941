/*
 * Holds one of the user's numbers as a PHONE_NUMBER row, plus a call-forward setting kept only in
 * memory and in Parcels. Static helpers read through DatabaseManager's PhoneNumberDao. getAll
 * lists active numbers by position, findByNumber matches the raw number string, and from reloads a
 * row by id. Display helpers parse the number with libphonenumber, defaulting the region to US,
 * and fall back to the raw string when parsing fails. Nullable flags have fixed defaults: a
 * missing calling or texting flag means enabled, and a missing action flag means none.
 */
package com.renrofen.textme3.database.gen;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.renrofen.textme3.database.DatabaseManager;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "PHONE_NUMBER": a number the user owns. State 0 is active and -1 a number
 * the server no longer returns.
 */
public class PhoneNumber implements android.os.Parcelable {

    /**
     * Row key; null until the number is saved.
     */
    private Long id;
    private String number;
    private String label;
    private String color;
    private Long position;
    private java.util.Date expirationDate;
    /**
     * 0 means active and -1 withdrawn; stored in the STATUS column, which
     * PhoneNumberDao.Properties.Status refers to.
     */
    private Integer state;
    private Boolean callingEnabled;
    private Boolean textingEnabled;
    private Boolean actionRequired;
    private String countryIso;
    private Long numberId;
    private Integer numberType;
    /**
     * Muted while this lies in the future; null means not muted.
     */
    private java.util.Date mutedUntil;
    // Not stored: the number's call forwarding as the server last gave it
    private CallForward callForward;

    public PhoneNumber() {
    }

    /**
     * Argument order matches PhoneNumberDao.readEntity and createFromParcel; callForward is set
     * separately.
     */
    public PhoneNumber(Long id, String number, String label, String color, Long position, java.util.Date expirationDate, Integer state, Boolean callingEnabled, Boolean textingEnabled, Boolean actionRequired, String countryIso, Long numberId, Integer numberType, java.util.Date mutedUntil) {
        this.id = id;
        this.number = number;
        this.label = label;
        this.color = color;
        this.position = position;
        this.expirationDate = expirationDate;
        this.state = state;
        this.callingEnabled = callingEnabled;
        this.textingEnabled = textingEnabled;
        this.actionRequired = actionRequired;
        this.countryIso = countryIso;
        this.numberId = numberId;
        this.numberType = numberType;
        this.mutedUntil = mutedUntil;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public java.util.Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(java.util.Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getCallingEnabled() {
        return callingEnabled;
    }

    public void setCallingEnabled(Boolean callingEnabled) {
        this.callingEnabled = callingEnabled;
    }

    public Boolean getTextingEnabled() {
        return textingEnabled;
    }

    public void setTextingEnabled(Boolean textingEnabled) {
        this.textingEnabled = textingEnabled;
    }

    public Boolean getActionRequired() {
        return actionRequired;
    }

    public void setActionRequired(Boolean actionRequired) {
        this.actionRequired = actionRequired;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public Long getNumberId() {
        return numberId;
    }

    public void setNumberId(Long numberId) {
        this.numberId = numberId;
    }

    public Integer getNumberType() {
        return numberType;
    }

    public void setNumberType(Integer numberType) {
        this.numberType = numberType;
    }

    public java.util.Date getMutedUntil() {
        return mutedUntil;
    }

    public void setMutedUntil(java.util.Date mutedUntil) {
        this.mutedUntil = mutedUntil;
    }

    /**
     * Leaves id null so saving inserts a new row, and sets state 0 so getAll lists the number.
     */
    public PhoneNumber(String number, String label, String color, Date expirationDate, long numberId) {
        this.number = number;
        this.label = label;
        this.color = color;
        this.expirationDate = expirationDate;
        this.numberId = numberId;
        this.state = 0;
    }

    public static List<PhoneNumber> getAll(Context context) {
        // Only rows with state 0 are listed, so null and -1 are left out; SQLite puts NULL
        // positions first in ascending order.
        return DatabaseManager.getInstance(context).getPhoneNumberDao().queryBuilder()
                .where(PhoneNumberDao.Properties.Status.eq(0)).orderAsc(PhoneNumberDao.Properties.Position).list();
    }

    public static PhoneNumber findByNumber(Context context, String number) {
        // Exact string match on NUMBER, so different formats of the same number do not match;
        // unique() throws DaoException when several rows share the number.
        return DatabaseManager.getInstance(context).getPhoneNumberDao().queryBuilder()
                .where(PhoneNumberDao.Properties.Number.eq(number)).unique();
    }

    public static PhoneNumber fromNumber(Context context, String number) {
        return findByNumber(context, number);
    }

    public boolean isOwnNumber(Context context) {
        // Needs both state 0 on this instance and a stored row with the same number string, which
        // costs a query.
        return state != null && state == 0 && findByNumber(context, number) != null;
    }

    public boolean isExpired() {
        // Compared with the current time on every call; a null date never expires.
        return expirationDate != null && expirationDate.before(new Date());
    }

    public boolean isMuted() {
        return mutedUntil != null && mutedUntil.after(new Date());
    }

    public void unmute(Context context) {
        mutedUntil = null;
        // Persists through the DAO, which finds the row by id.
        DatabaseManager.getInstance(context).getPhoneNumberDao().update(this);
    }

    public boolean supportsCalling() {
        // Null counts as enabled, so only an explicit false disables calling; texting below works
        // the same way.
        return callingEnabled == null || callingEnabled;
    }

    public boolean supportsTexting() {
        return textingEnabled == null || textingEnabled;
    }

    public boolean requiresAction() {
        // Unlike the flags above, null here means no action is required.
        return actionRequired != null && actionRequired;
    }

    public boolean isSameAs(PhoneNumber other) {
        // Raw string comparison, so +15551234567 and 5551234567 count as different numbers.
        return other != null && number != null && number.equals(other.getNumber());
    }

    public Long getRank() {
        return position;
    }

    /** Key under which the number's settings are cached. */
    public String getPreferenceKey() {
        // A null number gives "phone_number_null".
        return "phone_number_" + number;
    }

    public Phonenumber.PhoneNumber getParsedNumber() {
        try {
            // A null countryIso falls back to region US; a number that cannot be parsed yields
            // null.
            return PhoneNumberUtil.getInstance().parse(number, countryIso == null ? "US" : countryIso.toUpperCase(java.util.Locale.US));
        } catch (NumberParseException e) {
            return null;
        }
    }

    public String getE164() {
        Phonenumber.PhoneNumber parsed = getParsedNumber();
        // For example 5551234567 with no countryIso parses in region US and formats as
        // +15551234567; an unparseable number is returned as stored.
        return parsed == null ? number : PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /** The number in international format, as the user reads it. */
    public String getFormattedNumber() {
        Phonenumber.PhoneNumber parsed = getParsedNumber();
        // Same parse as getE164; the example above becomes +1 555-123-4567.
        return parsed == null ? number : PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public String getDisplayNumber() {
        return getFormattedNumber();
    }

    public String getColorName() {
        return color;
    }

    /**
     * Puts the digits of number into the template's '#' placeholders, e.g. 5551234 into
     * "(###) ###-####" fills as many as there are digits; extra digits are appended.
     */
    public static String formatNumber(String number, String template) {
        // A null or empty template returns the number untouched, even when it is null.
        if (template == null || template.isEmpty()) {
            return number;
        }
        // Non-digits are stripped first; a null number gives no digits, and so an empty result.
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (char c : template.toCharArray()) {
            // Stops at the first template character after the digits run out, so literals after
            // the last digit are dropped: 5551234 into "(###) ###-####" gives "(555) 123-4".
            if (next >= digits.length()) {
                break;
            }
            if (c == '#') {
                out.append(digits.charAt(next++));
            } else {
                out.append(c);
            }
        }
        // Digits beyond the placeholders are added at the end: 12345 into "##-#" gives "12-345".
        out.append(digits.substring(next));
        return out.toString();
    }


    public com.renrofen.sdk.util.ColorSet getColorSet() {
        // A null color falls back to the default set.
        return color != null ? new com.renrofen.sdk.util.ColorSet(color) : com.renrofen.sdk.util.ColorSet.getDefault();
    }

    public Long getPhoneId() {
        return getNumberId();
    }

    /** A number the server no longer lists for the user (its state is set to -1 on profile sync). */
    public boolean isWithdrawn() {
        return state != null && state == -1;
    }

    /** The stored row of this number (by id) when there is one, else the number as given. */
    public static PhoneNumber from(PhoneNumber number) {
        // Null, and unsaved numbers with no id, are returned as they are.
        if (number == null || number.getId() == null) {
            return number;
        }
        // When no row exists for the id, the given instance is returned instead.
        PhoneNumber stored = com.renrofen.textme3.database.DatabaseManager.getInstance().getPhoneNumberDao().load(number.getId());
        return stored != null ? stored : number;
    }

    public CallForward getCallForward() {
        return callForward;
    }

    public void setCallForward(CallForward callForward) {
        this.callForward = callForward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // Order must match createFromParcel. Dates go as epoch milliseconds, and callForward is
        // split into its enabled flag and its number, both null when there is none.
        dest.writeValue(id);
        dest.writeString(number);
        dest.writeString(label);
        dest.writeString(color);
        dest.writeValue(position);
        dest.writeValue(expirationDate == null ? null : expirationDate.getTime());
        dest.writeValue(state);
        dest.writeValue(callingEnabled);
        dest.writeValue(textingEnabled);
        dest.writeValue(actionRequired);
        dest.writeString(countryIso);
        dest.writeValue(numberId);
        dest.writeValue(numberType);
        dest.writeValue(mutedUntil == null ? null : mutedUntil.getTime());
        dest.writeValue(callForward == null ? null : callForward.isEnabled());
        dest.writeString(callForward == null ? null : callForward.getPhoneNumber());
    }

    public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(android.os.Parcel in) {
            ClassLoader cl = PhoneNumber.class.getClassLoader();
            Long expiration;
            Long muted;
            PhoneNumber n = new PhoneNumber((Long) in.readValue(cl), in.readString(), in.readString(), in.readString(),
                    (Long) in.readValue(cl), (expiration = (Long) in.readValue(cl)) == null ? null : new java.util.Date(expiration),
                    (Integer) in.readValue(cl), (Boolean) in.readValue(cl), (Boolean) in.readValue(cl), (Boolean) in.readValue(cl),
                    in.readString(), (Long) in.readValue(cl), (Integer) in.readValue(cl),
                    (muted = (Long) in.readValue(cl)) == null ? null : new java.util.Date(muted));
            // Read after the fourteen stored fields, matching the write order; a null flag means
            // no call forward was written.
            Boolean forwardEnabled = (Boolean) in.readValue(cl);
            String forwardNumber = in.readString();
            if (forwardEnabled != null) {
                // Assigned directly to the field; forwardNumber may be null.
                n.callForward = new CallForward(forwardEnabled, forwardNumber);
            }
            return n;
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };
}
