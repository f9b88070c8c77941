/*
 * Holds a purchase JSON string and its signature, and reads the productId out of the JSON whenever
 * it is asked for.
 */
package com.renrofen.textme3.billing.purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class Receipt {
    private final String receiptData;
    private final String receiptSignature;

    /** The productId of the purchase data (the billing library's purchase JSON), or null. */
    public String getProductId() {
        try {
            // The JSON is parsed again on each call; a missing key gives the null fallback, and
            // parse failures or null data are caught below.
            return new JSONObject(receiptData).optString("productId", null);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String getReceiptData() {
        return receiptData;
    }

    public Receipt(String receiptData, String receiptSignature) {
        this.receiptData = receiptData;
        this.receiptSignature = receiptSignature;
    }
}
