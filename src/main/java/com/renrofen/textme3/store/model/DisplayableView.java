/*
 * Gson model that adds three JSON keys to a StoreLayoutResponse. The collapsible and expanded
 * flags describe folding, and data holds the nested layout to draw.
 */
package com.renrofen.textme3.store.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

/**
 * A layout row the app settings ask to show under a list (the call log's configured row): a store
 * layout that may fold away, with the layout it draws as its data.
 */
public class DisplayableView extends StoreLayoutResponse {
    @Expose
    @SerializedName("collapsible")
    boolean collapsible;
    /**
     * Starts true: Gson builds the object through its no-argument constructor, so a row whose JSON
     * has no expanded key shows expanded, while collapsible defaults to false.
     */
    @Expose
    @SerializedName("expanded")
    boolean expanded = true;
    @Expose
    @SerializedName("data")
    StoreLayoutResponse data;

    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public StoreLayoutResponse getData() {
        return data;
    }
}
