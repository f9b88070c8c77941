/*
 * Holds a title, a subtitle, an icon resource id and an optional capability list as a list item.
 * The five-argument constructor takes the type from the caller, and the four-argument one fixes it
 * at 4; the subclasses in this package use one path or the other. The nested enum gives each
 * capability the Gson name it is written and read as.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.sdk.util.ColorSet;

import java.util.List;

/**
 * Phone information item
 *
 */
public class PhoneInformation extends PhoneNumberItem {
    private final String title;
    private final String subtitle;
    private final int iconResourceId;
    /**
     * May be null, since PhoneExpiration and PhoneInfoDefault pass null here; callers of getItems
     * must handle that.
     */
    private final List<Capability> items;

    public List<Capability> getItems() {
        return items;
    }

    public PhoneInformation(int type, String title, String subtitle, int iconResourceId, List<Capability> items) {
        super(type);
        this.title = title;
        this.subtitle = subtitle;
        this.iconResourceId = iconResourceId;
        this.items = items;
    }

    @Override
    public String getTitle() {
        return title;
    }
    /**
     * Returns the stored subtitle; the getSubtitle override below returns null instead, so this is
     * the only way to read it.
     */
    public String getSubtitle2() {
        return subtitle;
    }

    public PhoneInformation(String title, String subtitle, int iconResourceId, List<Capability> items) {
        this(4, title, subtitle, iconResourceId, items);
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    @Override
    public String toString() {
        return "PhoneInformation{" +
                "iconResourceId=" + iconResourceId +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                '}';
    }

    @Override
    public int getType() {
        return super.getType();
    }

    /**
     * Returns null whatever subtitle the constructor received; use getSubtitle2 for the stored
     * value.
     */
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getDuration() {
        return null;
    }

    @Override
    public ColorSet getColor() {
        return null;
    }

    /**
     * Capabilities listed for a phone information item
     */
    public enum Capability {
        @SerializedName("sms")
        @Expose
        SMS_CAPABLE,

        @SerializedName("voice")
        @Expose
        VOICE_CAPABLE,

        @SerializedName("mms")
        @Expose
        MMS_CAPABLE,

        @SerializedName("premium")
        @Expose
        PREMIUM,

        @SerializedName("subscription")
        @Expose
        SUBSCRIPTION

    }
}
