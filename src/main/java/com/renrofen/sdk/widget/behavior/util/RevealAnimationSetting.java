/*
 * Immutable holder of four ints that travels through a Parcel: writeToParcel writes centerX,
 * centerY, width and height in that order, and CREATOR reads them back in the same order into the
 * constructor.
 */
package com.renrofen.sdk.widget.behavior.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a circular reveal starts (centre x, y) and the size it covers (radius as the width, height),
 * handed to the revealed screen in its arguments.
 */
public class RevealAnimationSetting implements Parcelable {

    private final int centerX;
    private final int centerY;
    private final int width;
    private final int height;

    public RevealAnimationSetting(int centerX, int centerY, int width, int height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries only ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<RevealAnimationSetting> CREATOR = new Creator<RevealAnimationSetting>() {
        @Override
        public RevealAnimationSetting createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the four reads line up with the
            // constructor's parameters; reordering the writes or the parameters would swap values
            // without any error.
            return new RevealAnimationSetting(in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public RevealAnimationSetting[] newArray(int size) {
            return new RevealAnimationSetting[size];
        }
    };
}
