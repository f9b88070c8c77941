/*
 * Describes the loader attached to a store item: a message, an error text, and which kind of
 * loader it is, read from "offerwall", "video" or "demo".
 */
package com.renrofen.textme3.store.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The model of the "loader" key in the store response
 */
public class StoreLoaderResponse {

    @Expose
    @SerializedName("message")
    StoreTextResponse message;
    /**
     * A JSON string outside the three names in LoaderId makes Gson leave this field null.
     */
    @Expose
    @SerializedName("loader_id")
    LoaderId loaderId;
    @Expose
    @SerializedName("error")
    StoreTextResponse error;

    public StoreTextResponse getMessage() {
        return message;
    }

    public LoaderId getLoaderId() {
        return loaderId;
    }

    /**
     * This is the only place the error text is read in this class.
     */
    @Override
    public String toString() {
        return "StoreLoaderResponse{" +
                "message=" + message +
                ", loaderId=" + loaderId +
                ", error=" + error +
                '}';
    }

    public enum LoaderId {
        @Expose
        @SerializedName("offerwall")
        LOADER_ID_OFFERWALL,
        @Expose
        @SerializedName("video")
        LOADER_ID_VIDEO,
        @Expose
        @SerializedName("demo")
        LOADER_ID_DEMO
    }
}
