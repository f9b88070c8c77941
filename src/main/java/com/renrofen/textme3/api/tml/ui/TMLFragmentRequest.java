/*
 * Carries the display options for a TML screen (title, subtitle, footer, and the close, back, next
 * and animation flags) and moves them through a Parcel. writeToParcel and the Parcel constructor
 * must handle the same seven values in the same order: title, three flag bytes, subtitle, footer,
 * then the animated byte. Changing one side alone shifts every later value. Only showClose can
 * change after construction.
 */
package com.renrofen.textme3.api.tml.ui;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TMLFragmentRequest implements Parcelable {
    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable instances, so
     * this name must stay.
     */
    public static final Creator CREATOR = new Creator();
    @Nullable
    private String title;
    private boolean showClose;
    private boolean showBack;
    private boolean showNext;
    @Nullable
    private String subtitle;
    @Nullable
    private String footer;
    private boolean animated;

    public static final class Creator implements android.os.Parcelable.Creator {
        private Creator() {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            // Delegates to readFromParcel, which null-checks the parcel before building the
            // request.
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            // Returns an array of nulls of the given size, as Parcelable.Creator requires.
            return createArray(i);
        }

        @NotNull
        public TMLFragmentRequest readFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new TMLFragmentRequest(parcel);
        }

        @NotNull
        public TMLFragmentRequest[] createArray(int i) {
            return new TMLFragmentRequest[i];
        }
    }

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setShowClose(boolean z) {
        this.showClose = z;
    }

    public final boolean getShowClose() {
        return this.showClose;
    }

    public final boolean getShowBack() {
        return this.showBack;
    }

    public final boolean getShowNext() {
        return this.showNext;
    }

    @Nullable
    public final String getSubtitle() {
        return this.subtitle;
    }

    @Nullable
    public final String getFooter() {
        return this.footer;
    }

    public final boolean getAnimated() {
        return this.animated;
    }

    public TMLFragmentRequest(@Nullable String str, boolean z, boolean z2, boolean z3, @Nullable String str2, @Nullable String str3, boolean z4) {
        this.title = str;
        this.showClose = z;
        this.showBack = z2;
        this.showNext = z3;
        this.subtitle = str2;
        this.footer = str3;
        this.animated = z4;
    }

    public TMLFragmentRequest(@Nullable String str, boolean z, boolean z2, boolean z3, @Nullable String str2, @Nullable String str3) {
        // Leaves animated false; for example, ("T", true, false, false, null, null) builds a
        // screen that shows only a close button and is not animated.
        this(str, z, z2, z3, str2, str3, false);
    }

    public TMLFragmentRequest(@NotNull Parcel parcel) {
        // Java evaluates arguments left to right, so the reads follow the write order. checkParcel
        // wraps the first read so that the null check runs before anything is read. Any non-zero
        // byte reads back as true, and a null string written by writeString comes back as null.
        this(checkParcel(parcel).readString(), parcel.readByte() != (byte) 0, parcel.readByte() != (byte) 0, parcel.readByte() != (byte) 0, parcel.readString(), parcel.readString(), parcel.readByte() != (byte) 0);
    }

    // Runs the parcel null check before any field is read from it.
    private static Parcel checkParcel(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        return parcel;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(this.title);
        // z starts true and is cleared when showNext is false. The byte is therefore 1 only when
        // showNext is true, matching the other flags.
        boolean z = true;
        parcel.writeByte(this.showClose ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.showBack ? (byte) 1 : (byte) 0);
        if (!this.showNext) {
            z = false;
        }
        parcel.writeByte(z ? (byte) 1 : (byte) 0);
        parcel.writeString(this.subtitle);
        parcel.writeString(this.footer);
        // The animated byte is written last because the Parcel constructor reads it last.
        parcel.writeByte(this.animated ? (byte) 1 : (byte) 0);
    }
}
