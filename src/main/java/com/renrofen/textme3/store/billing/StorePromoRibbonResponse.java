/*
 * A promo ribbon: a styled text region that adds where it sits, start or end, and a display time,
 * both read by Gson. Its toString prints the inherited style fields by reading them directly as
 * package-private members.
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StorePromoRibbonResponse extends StoreTextResponse {
    @Expose
    @SerializedName("position")
    RibbonPosition position;

    /**
     * Kept as the raw JSON string; nothing in this class parses it.
     */
    @Expose
    @SerializedName("display_time")
    String displayTime;

    /** The ribbon's text. */
    public String getLabel() { return getText(); }

    public String getDisplayTime() { return displayTime; }

    public RibbonPosition getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "StorePromoRibbonResponse{" +
                "position=" + position +
                ", text='" + text + '\'' +
                ", textColor='" + textColor + '\'' +
                ", maxLine=" + maxLine +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", style=" + style +
                ", textSize=" + textSize +
                ", fontFamily=" + fontFamily +
                ", marginStart=" + marginStart +
                '}';
    }
}
