/*
 * Gson model of an overlay: its type, its html, and the url the page comes from. Any field missing
 * from the json stays null.
 */
package com.renrofen.textme3.overlay;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * An overlay to show over the app: a page (its html, or the url it comes from) of a given type.
 */
public class OverlayData {

    @SerializedName("type")
    private String type;

    @SerializedName("html")
    private String html;

    @SerializedName("url")
    private String url;

    /**
     * The overlay described by the json, or null when it is not valid json.
     */
    public static OverlayData fromJson(String json) {
        // Null input gives null, and malformed json is caught and also gives null, so callers
        // check only for null.
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, OverlayData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getHtml() {
        return html;
    }

    public String getUrl() {
        return url;
    }
}
