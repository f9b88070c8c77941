/*
 * Groups one config object per ad network, each read by Gson from its own two-letter JSON key and
 * returned by a plain getter. Gson leaves a field null when its key is absent from the JSON. Two
 * instances count as equal by comparing their serialized JSON, so equality covers every nested
 * config and its weight.
 */
package com.renrofen.sdk.monetization.config;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediationConfig {

    @Expose
    @SerializedName("SP")
    SpotConfig spot;

    @Expose
    @SerializedName("SB")
    PublisherCredentials publisher;

    @Expose
    @SerializedName("TJ")
    VideoConfig video;

    @Expose
    @SerializedName("FB")
    AppCredentials facebook;

    @Expose
    @SerializedName("MP")
    AdUnitConfig mopub;

    @Expose
    @SerializedName("IS")
    InterstitialConfig ironSource;

    @Expose
    @SerializedName("AS")
    PlacementConfig amazon;

    @Expose
    @SerializedName("HM")
    ApiTokenConfig hyprMx;


    public PlacementConfig getAmazon() {
        return amazon;
    }

    public SpotConfig getSpot() {
        return spot;
    }

    public PublisherCredentials getPublisher() {
        return publisher;
    }

    public VideoConfig getVideo() {
        return video;
    }

    public AppCredentials getFacebook() {
        return facebook;
    }

    public AdUnitConfig getMopub() {
        return mopub;
    }

    public InterstitialConfig getIronSource() {
        return ironSource;
    }

    public ApiTokenConfig getHyprMx() {
        return hyprMx;
    }


    // Two configs are equal when their JSON forms match, ignoring case
    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        MediationConfig otherConfig = (MediationConfig) o;
        // A default Gson ignores @Expose, so every non-transient field is serialized, and it omits
        // null fields, so an absent network and a missing key produce the same JSON.
        Gson gson = new Gson();

        String myJson = gson.toJson(this);
        String newJson = gson.toJson(otherConfig);

        // Comparison ignores letter case, so two configs whose only difference is a placement of
        // "Main" versus "main" are equal.
        return myJson.equalsIgnoreCase(newJson);
    }

}
