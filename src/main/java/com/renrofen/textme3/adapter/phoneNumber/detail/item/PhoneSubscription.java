/*
 * Wraps a StoreLayoutResponse as a list item whose type defaults to 10 or is set by the caller;
 * PhoneSubscriptionAlt sets 11. Only getSubscription returns data, and every display getter
 * returns null.
 */
package com.renrofen.textme3.adapter.phoneNumber.detail.item;

import com.renrofen.sdk.util.ColorSet;
import com.renrofen.textme3.store.billing.StoreLayoutResponse;

/**
 * Object to hold Subscription information
 *
 */
public class PhoneSubscription extends PhoneNumberItem {

    public StoreLayoutResponse getSubscription() {
        return subscription;
    }

    private final StoreLayoutResponse subscription;
    public PhoneSubscription(StoreLayoutResponse subscription) {
        super(10); // Default type
        this.subscription = subscription;
    }

    /**
     * Accepts any type value without checking it, so the caller decides what getType reports for
     * this item.
     */
    public PhoneSubscription(StoreLayoutResponse subscription, int type) {
        super(type);
        this.subscription = subscription;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getDuration() {
        return null;
    }

    @Override
    public ColorSet getColor() {
        return null;
    }
}
