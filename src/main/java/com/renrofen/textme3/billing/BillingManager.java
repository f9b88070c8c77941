/*
 * Wraps the shared BillingProcessor for screens. Every factory call builds a new thin wrapper,
 * while purchases, product details and pending state all live in the processor. The activity-based
 * factory sets the processor up, and the no-argument factory relies on that having happened
 * earlier.
 */
package com.renrofen.textme3.billing;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.SkuDetails;

/**
 * The screens' entry to billing: hands each call to the shared {@link BillingProcessor}.
 */
public class BillingManager {

    private final BillingProcessor processor;

    private BillingManager(BillingProcessor processor) {
        this.processor = processor;
    }

    /**
     * Returns a new wrapper on every call, over the processor that BillingProcessor.getInstanceFor
     * gives for this activity.
     */
    public static BillingManager getInstance(Activity activity) {
        return new BillingManager(BillingProcessor.getInstanceFor(activity));
    }

    /** Over the billing processor already set up by an activity. */
    public static BillingManager getInstance() {
        return new BillingManager(BillingProcessor.getInstance());
    }

    /**
     * Another name for getInstance(activity).
     */
    public static BillingManager forActivity(Activity activity) {
        return getInstance(activity);
    }

    /** The page a purchase flow left to open next ("back" for the previous page), once; null when none is pending. */
    public String getPendingMap() {
        java.util.HashMap<String, String> pending = processor.getPendingMap();
        // Null when the processor has no pending map or the map has no "page" entry.
        return pending == null ? null : pending.get("page");
    }

    public boolean consumePurchase(com.renrofen.textme3.billing.purchase.Receipt receipt) {
        return processor.consumePurchase(receipt);
    }

    /** Starts the purchase flow of a one-time product. */
    public void purchase(Activity activity, String productId) {
        // Always takes the one-time flow: the flag and the extra argument are fixed at false and
        // null here.
        processor.purchase(activity, productId, false, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded here unchanged, and this returns whatever the processor
        // returns.
        return processor.handleActivityResult(requestCode, resultCode, data);
    }

    public SkuDetails getProductDetails(String productId) {
        return processor.getSkuDetails(productId);
    }

    public SkuDetails getSubscriptionDetails(String productId, boolean renewable) {
        // The renewable flag goes to the processor unchanged and selects which subscription
        // details it looks up.
        return processor.getSkuDetails(productId, renewable);
    }
}
