/*
 * Holds an offer's icon, link, reward, title and description, read by Gson from the matching JSON
 * keys, together with a raw JSON string that is set separately.
 */
package com.renrofen.textme3.api.offer.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * OfferDetails holder
 */
public class OfferDetails {

    @Expose
    @SerializedName("icon")
    String icon;

    @Expose
    @SerializedName("link")
    String link;

    /**
     * A boxed Float, so getRewards can return null instead of a number, for example when the value
     * was never filled.
     */
    @Expose
    @SerializedName("rewards")
    Float rewards;

    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("description")
    String description;

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public Float getRewards() {
        return rewards;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }

    private String json;
}
