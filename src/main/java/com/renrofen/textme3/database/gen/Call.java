/*
 * Holds one call record, made of an id, a type code and a status string, and derives from them
 * whether the call was missed, voicemail, incoming, outgoing or declined, and how long it lasted.
 * Being Parcelable, it can travel in a Parcel, and writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.renrofen.textme3.database.gen;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "CALL": the type of a call and its status text, which holds the duration
 * in seconds once the call has ended.
 */
public class Call implements Parcelable {

    /**
     * Type codes stored in the TYPE column; any other value, or null, makes every type check below
     * false.
     */
    public static final int TYPE_INCOMING = 0;
    public static final int TYPE_OUTGOING = 1;
    public static final int TYPE_MISSED = 2;
    public static final int TYPE_VOICEMAIL = 3;

    private Long id;
    private Integer type;
    private String status;

    public Call() {
    }

    public Call(Long id, Integer type, String status) {
        this.id = id;
        this.type = type;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isMissed() {
        // The null check guards the unboxing of type; without it a Call with no type would throw
        // NullPointerException.
        return type != null && type == TYPE_MISSED;
    }

    public boolean isVoicemail() {
        return type != null && type == TYPE_VOICEMAIL;
    }

    public boolean isInbound() {
        return type != null && type == TYPE_INCOMING;
    }

    /** An incoming call the user turned down: its status says so instead of a duration. */
    public boolean isDeclined() {
        // The match ignores case, so "Declined" counts too, while an outgoing call with that
        // status does not.
        return isInbound() && "declined".equalsIgnoreCase(status);
    }

    public boolean isOutbound() {
        return type != null && type == TYPE_OUTGOING;
    }

    /** Duration in seconds, 0 when the status holds none. */
    public int getDuration() {
        if (status == null) {
            return 0;
        }
        // Surrounding spaces are trimmed, so " 42 " gives 42; "declined" or an empty status fails
        // to parse and gives 0.
        try {
            return Integer.parseInt(status.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected Call(Parcel in) {
        // Reads id, type and status in the order writeToParcel wrote them; readValue brings back a
        // null id or type as null.
        id = (Long) in.readValue(Long.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(type);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild Calls, and arrays of them, from a Parcel.
     */
    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel in) {
            return new Call(in);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };

}
