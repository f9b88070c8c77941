/*
 * A footer section: it inherits every layout field and adds the footer buttons parsed from the
 * "buttons" key.
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreFooterResponse extends StoreLayoutResponse {

    @Expose
    @SerializedName("buttons")
    List<FooterButtonResponse> buttons;

    public List<FooterButtonResponse> getButtons() {
        return buttons;
    }
}
