/*
 * Serializes a billing library's SkuDetails into a JSON string shaped like a store product record,
 * with the keys type, productId, title, description, price_currency_code, price_amout_micros and
 * price. toJson never touches the fields directly; it reads each value through the static
 * accessors below. Each of those reads is therefore logged and timed by SafeDK, and while the
 * billing SDK is reported disabled it yields an empty value instead of the real one. The class
 * keeps no state, and every member is static.
 */
package com.renrofen.textme3.store;

import com.anjlab.android.iab.v3.SkuDetails;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetailsJson {

    /**
     * Builds the object key by key in a fixed order. The org.json putOpt call skips a null value,
     * so a missing field drops its key rather than writing null. If a put throws, the stack trace
     * is printed and the keys added before it are still returned, with the rest missing.
     */
    public static String toJson(SkuDetails details) {
        JSONObject json = new JSONObject();

        try {
            // The subscription flag picks the type string: true gives "subs", and false gives
            // "inapp", including the disabled-SDK case.
            json.putOpt("type", (isSubscription(details)) ? "subs" : "inapp");
            json.putOpt("productId", getProductId(details));
            json.putOpt("title", getTitle(details));
            json.putOpt("description", getDescription(details));
            json.putOpt("price_currency_code", getCurrency(details));
            // Converts the price to micros by multiplying the Double by one million, so 2.5
            // becomes 2500000.0. The result stays a double, and org.json rejects a NaN or infinite
            // number with a JSONException.
            json.putOpt("price_amout_micros", getPriceValue(details) * 1000000);
            json.putOpt("price", getPriceText(details));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns compact JSON with no indentation, including when a put failed part way.
        return json.toString();
    }

    // SafeDK-instrumented field reads: return an empty value while the SDK is disabled, otherwise time the access.
    public static Double getPriceValue(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->f:Ljava/lang/Double;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (Double) DexBridge.generateEmptyObject("Ljava/lang/Double;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->f:Ljava/lang/Double;");
        Double value = skuDetails.priceValue;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->f:Ljava/lang/Double;");
        return value;
    }

    /**
     * Same pattern as getPriceValue, feeding the productId key. Each accessor repeats its own
     * field descriptor verbatim in the log line, in startMeasure and in stopMeasure.
     */
    public static String getProductId(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
        String value = skuDetails.productId;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
        return value;
    }

    /**
     * Feeds the title key of toJson.
     */
    public static String getTitle(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->b:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->b:Ljava/lang/String;");
        String value = skuDetails.title;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->b:Ljava/lang/String;");
        return value;
    }

    /**
     * Feeds the description key of toJson.
     */
    public static String getDescription(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
        String value = skuDetails.description;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
        return value;
    }

    /**
     * Feeds the price_currency_code key of toJson.
     */
    public static String getCurrency(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->e:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->e:Ljava/lang/String;");
        String value = skuDetails.currency;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->e:Ljava/lang/String;");
        return value;
    }

    /**
     * Feeds the price key of toJson, the display text rather than the numeric amount.
     */
    public static String getPriceText(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
        String value = skuDetails.priceText;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
        return value;
    }

    /**
     * Unlike the object accessors, a disabled SDK yields the primitive false here, which toJson
     * turns into "inapp".
     */
    public static boolean isSubscription(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->d:Z");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3", "Lcom/anjlab/android/iab/v3/SkuDetails;->d:Z");
        boolean value = skuDetails.isSubscription;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->d:Z");
        return value;
    }
}
