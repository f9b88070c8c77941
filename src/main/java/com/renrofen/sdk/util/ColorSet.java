/*
 * Names a color and turns that name into resource ids through MaterialColors on every call. The
 * set stores only the name, which is also all it parcels. Many getters are aliases: getRed,
 * getPrimaryColor and the other primary getters return the primary resource, getBlue,
 * getSecondaryColor and getAccentColorId return the accent one, and getPrimaryDarkColor returns
 * the dark one. A null name is handed to MaterialColors as is.
 */
package com.renrofen.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrofen.sdk.base.application.AbstractBaseApplication;

/**
 * A named material color and its color resources (primary, dark and accent), as mapped by
 * {@link MaterialColors}. An empty set falls back to the application's default color.
 */
public class ColorSet implements Parcelable {

    private final String name;

    public ColorSet(String name) {
        this.name = name;
    }

    /**
     * A color set without a name: its resources are the application's defaults.
     */
    public static ColorSet createEmpty() {
        return new ColorSet(null);
    }

    /**
     * The application's color set, or an empty one before the application has started.
     */
    public static ColorSet getDefault() {
        // The instance check comes first so this works before the application exists. A null color
        // theme also falls back to an empty set.
        ColorSet theme = AbstractBaseApplication.getInstance() != null ? AbstractBaseApplication.getColorTheme() : null;
        return theme != null ? theme : createEmpty();
    }

    public String getName() {
        return name;
    }

    /** Primary color resource. */
    public int getRed() {
        return MaterialColors.getPrimaryColorRes(name);
    }

    public int getAccentColorId() {
        return MaterialColors.getAccentColorRes(name);
    }

    /** Accent color resource (selection marks). */
    public int getBlue() {
        return MaterialColors.getAccentColorRes(name);
    }

    /**
     * Returns a resource id, like every getter here, and the same one as getPrimaryColorRes.
     */
    public int getPrimaryColor() {
        return MaterialColors.getPrimaryColorRes(name);
    }

    public int getPrimaryColorId() {
        return MaterialColors.getPrimaryColorRes(name);
    }

    public int getPrimaryColorRes() {
        return MaterialColors.getPrimaryColorRes(name);
    }

    public int getMainColorRes() {
        return MaterialColors.getPrimaryColorRes(name);
    }

    public int getColorRes() {
        return MaterialColors.getPrimaryColorRes(name);
    }

    public int getColorResId() {
        return MaterialColors.getPrimaryColorRes(name);
    }

    public int getPrimaryDarkColor() {
        return MaterialColors.getDarkColorRes(name);
    }

    public int getSecondaryColor() {
        return MaterialColors.getAccentColorRes(name);
    }

    public int getAccentColorRes() {
        return MaterialColors.getAccentColorRes(name);
    }

    public int getColorNameRes() {
        return MaterialColors.getColorNameRes(name);
    }

    @Override
    public String toString() {
        // Returns the name itself, so an empty set gives null.
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is the only state, so writing and reading one string restores an equal set,
        // including a null name.
        dest.writeString(name);
    }

    public static final Creator<ColorSet> CREATOR = new Creator<ColorSet>() {
        @Override
        public ColorSet createFromParcel(Parcel in) {
            return new ColorSet(in.readString());
        }

        @Override
        public ColorSet[] newArray(int size) {
            return new ColorSet[size];
        }
    };
}
