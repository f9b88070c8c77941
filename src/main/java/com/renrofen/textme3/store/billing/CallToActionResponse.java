/*
 * A store text response extended with a deeplink string, which Gson reads from the JSON key
 * "deeplink".
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallToActionResponse extends StoreTextResponse {

    @Expose
    @SerializedName("deeplink")
    String deeplink;

    public String getDeeplink() {
        return deeplink;
    }

    /**
     * The dump also lists the inherited text and styling fields, read directly from the
     * superclass, but it is labelled StoreCallToActionResponse.
     */
    @Override
    public String toString() {
        return "StoreCallToActionResponse{" +
                "deeplink='" + deeplink + '\'' +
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
