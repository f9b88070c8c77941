/*
 * Carries the URL of an offer and a raw JSON string, and turns them into a body to send. buildBody
 * pairs the stored offerUrl and json with the device's Android ID. OfferDetailsBody parses the
 * JSON text into a map, so it goes out as a nested object rather than as a string. setOfferUrl and
 * setJson should be called before buildBody, because the body is built from whatever the fields
 * hold at that moment.
 */
package com.renrofen.textme3.api.offer.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.otto.Bus;
import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.renrofen.sdk.util.device.DeviceHelper;

import java.util.HashMap;

/**
 * @brief GetOfferDetailsRequest <br/>
 * <p>
 * Get the request to load the offer details
 */
public class GetOfferDetailsRequest extends AbstractApiRequest {

    @Expose
    @SerializedName("url")
    private String offerUrl;

    public GetOfferDetailsRequest(Context context, Bus bus) {
        super(context, bus);
    }

    public String getOfferUrl() {
        return offerUrl;
    }

    public void setOfferUrl(String offerUrl) {
        this.offerUrl = offerUrl;
    }

    /**
     * Raw JSON text with no Gson annotations; it reaches the body only after buildBody parses it.
     */
    private String json;

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Build the body of the request
     */
    public OfferDetailsBody buildBody(Context context) {
        String advertiser_id = DeviceHelper.getAndroidId(context);
        OfferDetailsBody offerDetailsBody = new OfferDetailsBody(offerUrl, json, advertiser_id);
        return offerDetailsBody;
    }

    /**
     * As a non-static inner class, each body keeps a reference to the request that built it.
     */
    public class OfferDetailsBody {

        public OfferDetailsBody(String urlUsed, String responseBody, String aid) {
            this.url = urlUsed;

            // Malformed JSON does not fail the build: the body is still made, with a null response
            // and the url and advertiser ID set as given.
            try {
                this.response = new Gson().fromJson(responseBody, HashMap.class);
            } catch (JsonSyntaxException e) {
                this.response = null;
            }
            this.advertiserId = aid;
        }

        @Expose
        @SerializedName("url")
        String url;

        @Expose
        @SerializedName("response")
        HashMap<String, String> response;

        @Expose
        @SerializedName("advertiser_id")
        String advertiserId;
    }

    @Override
    public String toString() {
        return "GetOfferDetailsRequest{" +
                "offerUrl='" + offerUrl + '\'' +
                ", json='" + json + '\'' +
                '}';
    }
}
