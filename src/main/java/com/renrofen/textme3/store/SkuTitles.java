/*
 * Returns a SKU's title with any trailing parenthesised part removed. The title is read through an
 * accessor that yields an empty value while the billing SDK is reported disabled.
 */
package com.renrofen.textme3.store;

import com.anjlab.android.iab.v3.SkuDetails;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class SkuTitles {

    /**
     * Null details give null. Only a "(" after the first character triggers the cut, which also
     * drops the character just before it. For example, "100 Credits (TextMe)" has "(" at index 12,
     * so substring(0, 11) gives "100 Credits". A title that starts with "(" is returned whole.
     */
    public static String stripSuffix(SkuDetails skuDetails) {

        if(skuDetails == null) return null;

        if (getTitle(skuDetails).indexOf("(") > 0){
            return getTitle(skuDetails).substring(0, getTitle(skuDetails).indexOf("(") - 1);
        }else {
            return getTitle(skuDetails);
        }
    }

    // SafeDK-instrumented field read: returns an empty value while the SDK is disabled, otherwise times the access.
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
}
