/*
 * Maps each layout name that appears in JSON to an enum constant, so Gson can turn a layout string
 * into a LayoutType when reading and write the same string back when serializing. The enum sits
 * inside an otherwise empty holder class.
 */
package com.renrofen.textme3.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListLayouts {
    public static enum LayoutType {
        @SerializedName(value= "small_list")
        @Expose
        LAYOUT_SMALL_LIST,
        @SerializedName(value = "big_list")
        @Expose
        LAYOUT_BIG_LIST,
        @SerializedName(value = "small_card")
        @Expose
        LAYOUT_SMALL_CARD,
        @SerializedName(value = "big_card")
        @Expose
        LAYOUT_BIG_CARD,
        @SerializedName(value = "pack")
        @Expose
        LAYOUT_PACK,
        @SerializedName(value = "promo_banner")
        @Expose
        LAYOUT_PROMO_BANNER,

        @Expose
        @SerializedName(value = "section_header")
        LAYOUT_SECTION_HEADER,

        @Expose
        @SerializedName(value = "basic_list")
        LAYOUT_BASIC_LIST,

        @Expose
        @SerializedName(value = "search_bar")
        LAYOUT_SEARCH_BAR,

        @Expose
        @SerializedName(value = "big_counter")
        LAYOUT_BIG_COUNTER,

        @Expose
        @SerializedName(value = "alert")
        LAYOUT_ALERT,

        @Expose
        @SerializedName(value = "webview")
        LAYOUT_WEBVIEW,

        @Expose
        @SerializedName(value = "number_list")
        LAYOUT_NUMBER_LIST,

        @Expose
        @SerializedName(value = "settings_list")
        LAYOUT_SETTINGS_LIST,

        @Expose
        @SerializedName(value = "text_layout")
        LAYOUT_TEXT,

        @Expose
        @SerializedName(value = "button_layout")
        LAYOUT_BUTTON,

        @Expose
        @SerializedName(value = "inbox")
        LAYOUT_INBOX,

        @Expose
        @SerializedName(value = "cta_card")
        LAYOUT_CTA_CARD,

        @Expose
        @SerializedName(value = "carousel")
        LAYOUT_CAROUSEL,

        @Expose
        @SerializedName(value = "inapp_button")
        LAYOUT_INAPP_BUTTON,

        @Expose
        @SerializedName(value = "ad_320x50")
        LAYOUT_AD_320x50,

        @Expose
        @SerializedName(value = "ad_300x250")
        LAYOUT_AD_300x250;
    }
}
