/*
 * Turns an in-app billing SkuDetails and an optional color code into a list item of type 3. The
 * title comes from SkuTitles.stripSuffix. Price, subtitle and duration each read one SkuDetails
 * field through a static helper, which first checks whether the billing SDK is enabled and then
 * times the read. A null SkuDetails makes those three getters return null, and a null color code
 * gives an empty ColorSet.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import android.support.annotation.Nullable;

import com.anjlab.android.iab.v3.SkuDetails;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.store.SkuTitles;

/**
 * Represent a Phone service info item
 *
 */
public class PhoneService2 extends PhoneNumberItem {

    /**
     * May be null; getPrice, getSubtitle and getDuration then return null before they reach the
     * static helpers.
     */
    private final SkuDetails skuDetails;
    private final String colorCode;

    public PhoneService2(SkuDetails skuDetails, String colorCode) {
        super(3);
        this.skuDetails = skuDetails;
        this.colorCode = colorCode;
    }

    @Override
    @Nullable
    public String getTitle() {
        // Hands the SKU wholly to SkuTitles.stripSuffix, so the title and its null handling depend
        // on that method.
        return SkuTitles.stripSuffix(skuDetails);
    }

    @Override
    @Nullable
    public String getPrice() {
        if (null == skuDetails) {
            return null;
        } else {
            return safedkGetPrice(skuDetails);
        }
    }

    @Override
    @Nullable
    public String getSubtitle() {
        if (null == skuDetails) {
            return null;
        } else {
            return safedkGetSubtitle(skuDetails);
        }
    }

    @Override
    @Nullable
    public String getDuration() {
        if (null == skuDetails) {
            return null;
        } else {
            return safedkGetDuration(skuDetails);
        }
    }

    @Override
    public ColorSet getColor() {
        // Builds a new ColorSet from the code on each call. With no code it returns
        // ColorSet.createEmpty() rather than null, as PhoneTitle does, whereas the other items in
        // this package return null.
        if (null != colorCode) {
            return new ColorSet(colorCode);
        } else {
            return ColorSet.createEmpty();
        }
    }

    @Override
    public String toString() {
        return "PhoneDetailService{" +
                "sku=" + skuDetails +
                ", colorCode='" + colorCode + '\'' +
                '}';
    }

    // Reads the SKU field through the SafeDK bridge; an empty value is returned when the SDK is disabled
    public static String safedkGetDuration(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
        // When the billing SDK is reported disabled, the field is never read and no timing is
        // recorded.
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // stopMeasure must get the same key string as startMeasure, so change the two together.
        stats.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
        // This value goes back to getDuration unchanged, and it is null if the field is unset.
        String duration = skuDetails.productId;
        stats.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->a:Ljava/lang/String;");
        return duration;
    }

    // Reads the SKU field through the SafeDK bridge; an empty value is returned when the SDK is disabled
    public static String safedkGetPrice(SkuDetails skuDetails) {
        // Logs the field descriptor on every call, including calls made while the SDK is disabled.
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
        String price = skuDetails.description;
        stats.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->c:Ljava/lang/String;");
        return price;
    }

    // Reads the SKU field through the SafeDK bridge; an empty value is returned when the SDK is disabled
    public static String safedkGetSubtitle(SkuDetails skuDetails) {
        Logger.d("AnjLabInAppBilling|SafeDK: Field> Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.anjlab.android.iab.v3")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.anjlab.android.iab.v3",
                "Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
        // getSubtitle receives the value read here unchanged.
        String subtitle = skuDetails.priceText;
        stats.stopMeasure("Lcom/anjlab/android/iab/v3/SkuDetails;->o:Ljava/lang/String;");
        return subtitle;
    }
}
