/*
 * Pairs a purchase key with the billing library's transaction details and exposes the purchase
 * JSON and signature stored in them. getPurchaseData and getSignature each chain two static
 * readers: readPurchaseInfo takes the PurchaseInfo out of the details, then readPurchaseData or
 * readSignature takes a string from it. Every reader logs the access, asks DexBridge whether the
 * billing SDK is enabled, and wraps the actual field read in a start/stop timing measurement.
 */
package com.renrofen.textme3.billing.purchase;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PurchaseRecord {
    private final String purchaseKey;
    private final TransactionDetails details;

    public String getPurchaseKey() {
        return purchaseKey;
    }

    public TransactionDetails getDetails() {
        return details;
    }

    public PurchaseRecord(String purchaseKey, TransactionDetails details) {
        this.purchaseKey = purchaseKey;
        this.details = details;
    }

    public String getPurchaseData() {
        // Both readers check the same enabled flag, so when the SDK is disabled readPurchaseData
        // returns early and never uses the null PurchaseInfo it receives.
        return readPurchaseData(readPurchaseInfo(getDetails()));
    }

    public String getSignature() {
        return readSignature(readPurchaseInfo(getDetails()));
    }

    // Field reads go through SafeDK, which yields an empty value while the billing SDK is disabled.
    public static PurchaseInfo readPurchaseInfo(TransactionDetails pObj) {
        // Unlike the two string readers below, this reader returns null when disabled rather than
        // a generated empty object.
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/TransactionDetails;->e:Lcom/anjlab/android/iab/v3/PurchaseInfo;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The key given to startMeasure must match the one passed to stopMeasure after the read,
        // so the timing is paired up.
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/TransactionDetails;->e:Lcom/anjlab/android/iab/v3/PurchaseInfo;");
        PurchaseInfo purchaseInfo = pObj.purchaseInfo;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/TransactionDetails;->e:Lcom/anjlab/android/iab/v3/PurchaseInfo;");
        return purchaseInfo;
    }

    public static String readPurchaseData(PurchaseInfo pObj) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/PurchaseInfo;->a:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/PurchaseInfo;->a:Ljava/lang/String;");
        String purchaseData = pObj.responseData;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/PurchaseInfo;->a:Ljava/lang/String;");
        return purchaseData;
    }

    public static String readSignature(PurchaseInfo pObj) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/PurchaseInfo;->b:Ljava/lang/String;");
        // This has the same disabled shortcut as readPurchaseData, so getSignature also avoids
        // dereferencing a null PurchaseInfo.
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/PurchaseInfo;->b:Ljava/lang/String;");
        String signature = pObj.signature;
        instance.stopMeasure("Lcom/anjlab/android/iab/v3/PurchaseInfo;->b:Ljava/lang/String;");
        return signature;
    }
}
