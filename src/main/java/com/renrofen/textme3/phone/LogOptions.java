/*
 * Carries a push's log options JSON string between components as a Parcelable, writing and reading
 * its one string field.
 */
package com.renrofen.textme3.phone;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a call-log collection asked by push should gather: the options object of the push, as JSON.
 */
public class LogOptions implements Parcelable {

    private final String json;

    public LogOptions(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    /**
     * The creator reads the string back in the order writeToParcel wrote it; a null string comes
     * back as null.
     */
    public static final Creator<LogOptions> CREATOR = new Creator<LogOptions>() {
        @Override
        public LogOptions createFromParcel(Parcel in) {
            return new LogOptions(in.readString());
        }

        @Override
        public LogOptions[] newArray(int size) {
            return new LogOptions[size];
        }
    };
}
