/*
 * Gson-bound description of one section of a store page, whose layout value picks which kind of
 * section it is. The text, icon, value, call-to-action and deeplink fields and the list of
 * products are all optional, stay null when absent, and are handed back unchanged by the getters.
 */
package com.renrofen.textme3.store.screen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.store.billing.CallToActionResponse;
import com.renrofen.textme3.store.billing.ImageResponse;
import com.renrofen.textme3.store.billing.StoreTextResponse;
import com.renrofen.textme3.store.billing.StoreValueResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ContentSection {


    /**
     * Gson matches the JSON layout string against the SerializedName on each constant, so
     * "related_products" becomes CONTENT_LAYOUT_TYPE_RELATED_PRODUCTS; a string naming no constant
     * leaves layout null.
     */
    public enum LayoutType {
        @Expose
        @SerializedName("title_a")
        CONTENT_LAYOUT_TYPE_TITLE_A,

        @Expose
        @SerializedName("item")
        CONTENT_LAYOUT_TYPE_ITEM,

        @Expose
        @SerializedName("related_products")
        CONTENT_LAYOUT_TYPE_RELATED_PRODUCTS
    }

    @SerializedName("layout")
    @Expose
    @Nullable
    private LayoutType layout;

    @SerializedName("icon")
    @Expose
    @Nullable
    private ImageResponse icon;

    @Nullable
    public final LayoutType getLayout() {
        return this.layout;
    }

    @Nullable
    public final ImageResponse getIcon() {
        return this.icon;
    }

    @Nullable
    public final StoreTextResponse getTitle() {
        return this.title;
    }

    @Nullable
    public final StoreTextResponse getDescription() {
        return this.description;
    }

    @Nullable
    public final String getDeeplink() {
        return this.deeplink;
    }

    @Nullable
    public final StoreValueResponse getValue() {
        return this.value;
    }

    /**
     * A missing separator key leaves the primitive at false, so callers cannot tell an absent key
     * from an explicit false.
     */
    public final boolean getSeparator() {
        return this.separator;
    }

    @Nullable
    public final CallToActionResponse getCta() {
        return this.cta;
    }

    @SerializedName("title")
    @Expose
    @Nullable
    private StoreTextResponse title;

    @SerializedName("description")
    @Expose
    @Nullable
    private StoreTextResponse description;

    @SerializedName("deeplink")
    @Expose
    @Nullable
    private String deeplink;

    @SerializedName("value")
    @Expose
    @Nullable
    private StoreValueResponse value;

    @SerializedName("separator")
    @Expose
    private boolean separator;

    @SerializedName("cta")
    @Expose
    @Nullable
    private CallToActionResponse cta;

    @Nullable
    public final List<ContentProduct> getProducts() {
        return this.products;
    }

    /**
     * Holds the product entries in JSON array order; a section with no products key returns null
     * here, not an empty list.
     */
    @SerializedName("products")
    @Expose
    @Nullable
    private List<ContentProduct> products;
}
