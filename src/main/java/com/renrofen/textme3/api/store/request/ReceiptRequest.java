/*
 * Builds the receipt call's body with chained setters. Each setter writes one field of a single
 * ReceiptData object and returns the request, so a caller can write new ReceiptRequest(context,
 * bus).setAccountId(a).setPurchaseKey(k) and so on. getBody hands that same object to whatever
 * sends the call, and Gson writes each exposed field under its serialized name.
 */
package com.renrofen.textme3.api.store.request;

import android.content.Context;

import com.renrofen.sdk.api.network.AbstractApiRequest;
import com.squareup.otto.Bus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Sends the receipt of a purchase to the server, which credits the account.
 */
public class ReceiptRequest extends AbstractApiRequest {

    /** The body of the receipt call. */
    public static class ReceiptData {
        /**
         * These fields are package-private and written only through the request's setters; a
         * setter that is never called leaves its field null.
         */
        @Expose
        @SerializedName("account_id")
        String accountId;

        @Expose
        @SerializedName("purchase_key")
        String purchaseKey;

        @Expose
        @SerializedName("purchase_data")
        String purchaseData;

        @Expose
        @SerializedName("signature")
        String signature;

        @Expose
        @SerializedName("extras")
        HashMap<String, String> extras;
    }

    /**
     * Created once with the request and never replaced, so every setter and getBody work on the
     * same object.
     */
    private final ReceiptData body = new ReceiptData();

    public ReceiptRequest(Context context, Bus bus) {
        super(context, bus);
    }

    public ReceiptRequest setAccountId(String accountId) {
        body.accountId = accountId;
        return this;
    }

    public ReceiptRequest setPurchaseKey(String purchaseKey) {
        body.purchaseKey = purchaseKey;
        return this;
    }

    public ReceiptRequest setPurchaseData(String purchaseData) {
        body.purchaseData = purchaseData;
        return this;
    }

    public ReceiptRequest setSignature(String signature) {
        body.signature = signature;
        return this;
    }

    public ReceiptRequest setExtras(HashMap<String, String> extras) {
        body.extras = extras;
        return this;
    }

    public ReceiptData getBody() {
        return body;
    }

    /** The purchase data of the receipt, as the billing library gave it. */
    public String getReceiptData() {
        // Reads back the field that setPurchaseData wrote; it is null until that setter is called.
        return body.purchaseData;
    }
}
