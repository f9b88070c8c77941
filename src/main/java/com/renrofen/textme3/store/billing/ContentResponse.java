package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Both parts reuse the styled text response. Either stays null when its key is absent from the
 * JSON.
 */
public class ContentResponse {

    @Expose
    @SerializedName("title")
    StoreTextResponse title;

    @Expose
    @SerializedName("description")
    StoreTextResponse description;

    public StoreTextResponse getTitle() {
        return title;
    }

    public StoreTextResponse getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "StoreContentResponse{" +
                "title=" + title +
                ", description=" + description +
                '}';
    }
}
